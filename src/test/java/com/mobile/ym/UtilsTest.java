/*
 * Robolectric unit tests of shared helpers: string masking and trimming, date formatting and
 * parsing, the tenpay prepay XML parser, ApiMessage status checks with their toasts, and a tab
 * indicator bound to a ViewPager. Each test calls its helper directly and asserts the result. The
 * status test also reads the toasts Robolectric records, so its assertions depend on the order of
 * its calls.
 */
package com.mobile.ym;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.ApiMessage.MessageStatus;
import com.mobile.components.utils.FormatParseUtils;
import com.mobile.components.utils.StrUtils;
import com.mobile.components.viewpagerindicator.LinearBaseTabPageIndicator;
import com.mobile.ym.wxapi.GetPrepayIdResult;
import com.mobile.ym.wxapi.LocalRetCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void strUtils() {
		// getSuffix keeps the last n characters. A string shorter than n, such as "78" with n = 4,
		// comes back whole.
		assertEquals("5678", StrUtils.getSuffix("13812345678", 4));
		assertEquals("78", StrUtils.getSuffix("78", 4));
		// The expected masks keep n characters at each end with the fixed "**** ****" between
		// them. "123456" keeps no prefix at all, so the test expects the prefix to be dropped when
		// the string is too short to keep both ends.
		assertEquals("138**** ****678", StrUtils.keepPrefixAndSuffix("13812345678", 3));
		assertEquals("**** ****456", StrUtils.keepPrefixAndSuffix("123456", 3));
		assertNull(StrUtils.keepPrefixAndSuffix(null, 3));
		// Only null and "" count as empty. A blank " " does not.
		assertTrue(StrUtils.isEmply(null) && StrUtils.isEmply(""));
		assertFalse(StrUtils.isEmply(" "));
		// Both "\r\n" and a lone "\n" are removed, and null is expected to give "" rather than
		// null.
		assertEquals("ab", StrUtils.repalceLineFeed("a\r\nb\n"));
		assertEquals("", StrUtils.repalceLineFeed(null));
		// An empty date string is expected to give zero days, hours and minutes rather than
		// failing.
		assertArrayEquals(new String[] {"00", "00", "00"}, StrUtils.toNowDhm(""));
		long now = System.currentTimeMillis();
		SimpleDateFormat f = new SimpleDateFormat(FormatParseUtils.YYYY_MM_DD$HH_MM_SS);
		// 2 days 3 hours 4 minutes is (51 × 60 + 4) = 3064 minutes = 183,840,000 ms. The extra
		// 30,000 ms keeps the minute count at 04 despite time that passes between this clock read
		// and the one inside toNowDhm.
		long past = ((2 * 24 + 3) * 60 + 4) * 60_000L + 30_000L;
		assertArrayEquals(new String[] {"02", "03", "04"}, StrUtils.toNowDhm(f.format(new Date(now - past))));
		long ahead = ((12 * 24 + 15) * 60 + 7) * 60_000L + 30_000L;
		// A date 12 days 15 hours 7 minutes ahead gives the same unsigned parts as a past one, so
		// toNowDhm is expected to measure distance, not direction. The 30 s margin again keeps the
		// minute from dropping to 06.
		assertArrayEquals(new String[] {"12", "15", "07"}, StrUtils.toNowDhm(f.format(new Date(now + ahead))));
	}

	@Test
	public void formatParseUtils() {
		assertEquals("12月05日", FormatParseUtils.dateStr2Format("2026-12-05 07:30:00",
				FormatParseUtils.YYYY_MM_DD$HH_MM_SS, FormatParseUtils.MM_DD));
		// Seconds are dropped by the target pattern, not rounded: 07:30:59 becomes 07:30.
		assertEquals("2026-12-05 07:30", FormatParseUtils.dateStr2Format("2026-12-05 07:30:59",
				FormatParseUtils.YYYY_MM_DD$HH_MM_SS, FormatParseUtils.YYYY_MM_DD$HH_MM));
		// An empty input date gives "" instead of an exception.
		assertEquals("", FormatParseUtils.dateStr2Format("", FormatParseUtils.YYYY_MM_DD, FormatParseUtils.MM_DD));
		// Parsing with an empty pattern and formatting with a null pattern are expected to fall
		// back to a plain year-month-day form.
		assertEquals("2026-12-05", FormatParseUtils.format(FormatParseUtils.parse("2026-12-05", ""), null));
		long before = System.currentTimeMillis();
		// Text that is not a date is expected to yield a time no earlier than the test start, not
		// null or an exception.
		assertTrue(FormatParseUtils.parse("明天", FormatParseUtils.YYYY_MM_DD).getTime() >= before);
	}

	@Test
	public void prepayIdFromTenpayXml() {
		GetPrepayIdResult r = new GetPrepayIdResult();
		// Every field of the answer is read from its same-named child of the root. The <package>
		// element fills packageValue.
		r.parseStrFrom("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><retcode>0</retcode><retmsg>ok</retmsg>"
				+ "<appid>wxAPP</appid><noncestr>N1</noncestr><package>Sign=WXPay</package><partnerid>1900000109</partnerid>"
				+ "<prepayid>wx2026</prepayid><sign>ABC</sign><timestamp>1796000000</timestamp></root>");
		assertEquals(LocalRetCode.ERR_OK, r.localRetCode);
		assertEquals("0", r.retcode);
		assertEquals("ok", r.retmsg);
		assertEquals("wxAPP", r.appid);
		assertEquals("N1", r.noncestr);
		assertEquals("Sign=WXPay", r.packageValue);
		assertEquals("1900000109", r.partnerid);
		assertEquals("wx2026", r.prepayId);
		assertEquals("ABC", r.sign);
		assertEquals("1796000000", r.timestamp);
		// A fresh result is used so that no field from the successful parse carries over into the
		// failure checks.
		r = new GetPrepayIdResult();
		r.parseStrFrom("");
		assertEquals(LocalRetCode.ERR_JSON, r.localRetCode);
		// An XML body with a different root and only retcode is still reported as ERR_JSON, the
		// same as empty input.
		r.parseStrFrom("<xml><retcode>-1</retcode></xml>");
		assertEquals(LocalRetCode.ERR_JSON, r.localRetCode);
	}

	@Test
	public void checkStatusOkToastsTheReason() {
		Context c = RuntimeEnvironment.getApplication();
		// A null message counts as failure and shows the generic "操作失败" toast.
		assertFalse(ApiMessage.checkStatusOk(c, null));
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
		assertTrue(ApiMessage.checkStatusOk(c, message(MessageStatus.OK, null)));
		// On FAILURE the server's own text is shown. ERROR, NOLOGIN and FORBIDDEN below show fixed
		// texts instead.
		assertFalse(ApiMessage.checkStatusOk(c, message(MessageStatus.FAILURE, "余额不足")));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(ApiMessage.checkStatusOk(c, message(MessageStatus.ERROR, null)));
		assertEquals("发生内部错误", ShadowToast.getTextOfLatestToast());
		assertFalse(ApiMessage.checkStatusOk(c, message(MessageStatus.NOLOGIN, null)));
		assertEquals("没有登录", ShadowToast.getTextOfLatestToast());
		// Four toasts so far: null, FAILURE, ERROR and NOLOGIN. The OK status shows none.
		assertEquals(4, ShadowToast.shownToastCount());
		// With the third argument false, a failing status returns false without a toast, so the
		// count stays at 4.
		assertFalse(ApiMessage.checkStatusOk(c, message(MessageStatus.NODATA, null), false));
		assertEquals(4, ShadowToast.shownToastCount());
		assertFalse(ApiMessage.checkStatusOk(c, message(MessageStatus.FORBIDDEN, null), true));
		assertEquals("禁止访问", ShadowToast.getTextOfLatestToast());
		assertTrue(ApiMessage.checkStatusOk(c, message(MessageStatus.OK, null), true));
	}

	@Test
	public void linearTabsTakeAPlainAdapter() {
		Context c = RuntimeEnvironment.getApplication();
		ViewPager pager = new ViewPager(c);
		// The adapter supplies only a count and no pages, which is enough for the indicator, since
		// tabs are built from getCount.
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 2;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		LinearBaseTabPageIndicator tabs = new LinearBaseTabPageIndicator(c);
		tabs.setViewPager(pager);
		// The indicator's first child is the row that holds one view per tab.
		ViewGroup row = (ViewGroup) tabs.getChildAt(0);
		assertEquals(2, row.getChildCount());
		// Clicking the second tab moves the pager to index 1.
		row.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	/**
	 * Builds a bare ApiMessage carrying only a status and message text, with no data.
	 */
	private static ApiMessage<Object> message(MessageStatus status, String text) {
		ApiMessage<Object> m = new ApiMessage<Object>();
		m.setStatus(status);
		m.setMessage(text);
		return m;
	}
}
