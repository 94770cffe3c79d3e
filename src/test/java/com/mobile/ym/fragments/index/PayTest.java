/*
 * Drives the booking-and-pay page end to end under Robolectric against the TestSupport server.
 * Each test opens the page with line and price extras, taps calendar cells at computed coordinates
 * and presses pay. It then checks the next started activity, toasts, dialogs and the member's
 * future orders fetched back from the server. The Alipay stub answers unpaid unless a test
 * switches it, and the @After hook switches it back so that static flag does not leak between
 * tests. Date rules are exercised by setting the framework clock, and expected bookable days come
 * from the server's lineDate answer rather than being fixed in the test.
 */
package com.mobile.ym.fragments.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.mobile.components.commons.CustomControls.CalendarView;
import com.mobile.ym.R;
import com.mobile.ym.TestSupport;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.Order;
import com.mobile.ym.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Book days of a line and pay (Alipay, WeChat), with the rules of the booking page. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * The page under test, replaced each time open or TestSupport.page runs.
	 */
	private PageActivity activity;

	/**
	 * Resets the static Alipay switch after every test, so a test that sets it to paid cannot
	 * affect the next one.
	 */
	@After
	public void unpaid() {
		PayTask.answerPaidForTest(false);
	}

	/** Dates of the member's paid tickets to come (yyyy-MM-dd). */
	private static List<String> paidDays(String userId) throws Exception {
		// Reads up to 50 of the member's future orders from page 1, so the result lists one date
		// per paid order.
		JSONArray rows = TestSupport.call("/crbus/myorders", "y", "{\"userId\":\"" + userId + "\",\"status\":\"future\",\"pageNo\":\"1\",\"pageSize\":\"50\"}")
				.getJSONArray("data");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			out.add(rows.getJSONObject(i).getString("byDate"));
		}
		return out;
	}

	/** The first two bookable days of L1 within one month (yyyyMMdd), as the server offers them. */
	private static List<String> twoDays() throws Exception {
		List<String> all = TestSupport.call("/crbus/lineDate", "y", "{\"id\":\"L1\",\"lastSiteDate\":\"08:20\"}").getJSONArray("data").toJavaList(String.class);
		// The two days must fall in one month so both can be tapped without leaving it. If the
		// first two dates are, say, the last day of one month and a day of the next, their months
		// differ, so i = 1 and the second and third dates are used.
		int i = all.get(0).substring(4, 6).equals(all.get(1).substring(4, 6)) ? 0 : 1;
		return all.subList(i, i + 2);
	}

	private static String dashed(String day) {
		// Turns yyyyMMdd into yyyy-MM-dd by inserting dashes after the fourth and sixth
		// characters, the form the orders list uses.
		return day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6);
	}

	private void open(String lineId, String price, String monthPrice) {
		TestSupport.server();
		Bundle extras = new Bundle();
		extras.putString("lineId", lineId);
		extras.putString("startId", "S101");
		extras.putString("endId", "S105");
		extras.putString("lastSiteDate", "08:20");
		extras.putString("prical", price);
		extras.putString("pricePerPassengerMonth", monthPrice);
		activity = TestSupport.page("PaySettlment", "订单支付", extras);
		// The page fills the month label once it is set up, so waiting on it keeps taps from
		// reaching a calendar that is not ready.
		TestSupport.waitFor(() -> text(R.id.txt_select_month).length() > 0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private CalendarView calendar() {
		return (CalendarView) activity.findViewById(R.id.calendarView);
	}

	/** Taps the day (yyyyMMdd) on the calendar, moving to its month first. */
	private void tap(String day) {
		CalendarView cal = calendar();
		// The calendar's month is 1-based here, matching the yyyyMMdd digits, hence the "- 1" when
		// it is given to Calendar below.
		while (cal.getMonth() != Integer.parseInt(day.substring(4, 6))) {
			activity.findViewById(R.id.img_select_next_month).performClick();
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(day.substring(0, 4)), cal.getMonth() - 1, 1);
		// Cell index in the 7-column grid is the weekday offset of the 1st (Sunday = 0) plus day -
		// 1. Example: a month starting on Wednesday (DAY_OF_WEEK 4) puts day 10 at cell 3 + 9 =
		// 12, that is column 5 of week row 1.
		int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + Integer.parseInt(day.substring(6)) - 1;
		float w = cal.getWidth() / 7f, h = cal.getHeight() / 7f;
		// The view is split into seven rows, and the +1.5 skips the top row, so week row 1 is hit
		// at 2.5 row heights. Only an ACTION_UP is sent, which the test relies on to select a day.
		cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w * (cell % 7 + 0.5f), h * (cell / 7 + 1.5f), 0));
	}

	private void pay() {
		activity.findViewById(R.id.rightaway_pay).performClick();
	}

	private Intent started() {
		// Robolectric removes the intent it returns, so each call sees the next start only once.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void awaitPayResult(List<String> days, String userId) throws Exception {
		// A one-element array lets the lambda store the intent it found for use after the wait.
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = started()) != null);
		assertEquals("PayResultActivity", next[0].getStringExtra("FragmentName"));
		assertTrue(((Order) next[0].getSerializableExtra("order")).getOrderNo().length() > 0);
		// A successful payment is expected to open the result page, carry a numbered order and
		// close the booking page. The server must then list exactly the two paid days.
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList(dashed(days.get(0)), dashed(days.get(1))), paidDays(userId));
	}

	@Test
	public void bookDaysAndPayWithAlipay() throws Exception {
		// The second argument true gives a member who can pay directly. With false,
		// incompleteMemberIsSentToCompleteProfile shows the complete-profile dialog instead.
		String id = TestSupport.member("13900040001", true);
		open("L1", "10.00", "9.00");
		Calendar now = Calendar.getInstance();
		assertEquals(String.format("%d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), text(R.id.txt_select_month));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.allTimes).getVisibility());
		List<String> days = twoDays();
		tap(days.get(0));
		tap(days.get(1));
		// Two days at the single price of 10.00 give 20.0. The monthly price of 9.00 is not used
		// for single days.
		assertEquals("20.0元", text(R.id.need_paymoney));
		// Tapping every earlier day of the month must change neither the selection nor the price,
		// so days before the first bookable one are expected to ignore taps.
		for (int d = 1; !calendarDay(d).equals(days.get(0)); d++) {
			tap(calendarDay(d));
		}
		assertEquals(days, calendar().getSelectedDates());
		assertEquals("20.0元", text(R.id.need_paymoney));

		// The Alipay stub now answers paid, so the page goes on to create the order.
		PayTask.answerPaidForTest(true);
		pay();
		awaitPayResult(days, id);
	}

	private String calendarDay(int d) {
		// Builds yyyyMMdd from the label's year and the calendar's shown month.
		return String.format("%04d%02d%02d", Integer.parseInt(text(R.id.txt_select_month).substring(0, 4)), calendar().getMonth(), d);
	}

	@Test
	public void payNeedsLoginAndADate() throws Exception {
		open("L1", "10.00", "9.00");
		pay();
		// Without a login, pay opens the login page instead of paying.
		assertEquals("Memberlogain", started().getStringExtra("FragmentName"));
		TestSupport.login();
		pay();
		assertEquals("请选择乘车日期", ShadowToast.getTextOfLatestToast());
		String day = twoDays().get(0);
		tap(day);
		assertEquals("10.0元", text(R.id.need_paymoney));
		// Tapping a selected day again deselects it, so the price falls back to 0.0.
		tap(day);
		assertEquals("0.0元", text(R.id.need_paymoney));
		ShadowToast.reset();
		pay();
		assertEquals("请选择乘车日期", ShadowToast.getTextOfLatestToast());
		// Paying with no day selected starts nothing and only repeats the toast, which was reset
		// so this toast is new.
		assertNull(started());
	}

	@Test
	public void unpaidAlipayAnswerLeavesOrderUnpaid() throws Exception {
		String id = TestSupport.member("13900040002", true);
		open("L1", "10.00", "9.00");
		// The stub answers cancelled by default, so the page must report failure and create no
		// paid order.
		tap(twoDays().get(0));
		pay();
		TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(started());
		assertTrue(paidDays(id).isEmpty());
	}

	@Test
	public void incompleteMemberIsSentToCompleteProfile() throws Exception {
		TestSupport.member("13900040003", false);
		open("L1", "10.00", "9.00");
		tap(twoDays().get(0));
		pay();
		// The dialog may exist before its message view is inflated, so the wait checks both.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("会员信息不全,立即完善会员信息", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		dialog.findViewById(R.id.dialog_confirm).performClick();
		Intent edit = started();
		assertEquals("MmeberInfoEdit", edit.getStringExtra("FragmentName"));
		assertEquals("完善信息", edit.getStringExtra("FragmentTitle"));
		// Confirming opens the profile editor with type "1" and closes the dialog.
		assertEquals("1", edit.getStringExtra("type"));
		assertFalse(dialog.isShowing());
	}

	/** getNowDate reads the framework clock: "today" is set on it. */
	private static void today(int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
	}

	@Test
	public void monthlyTicketRules() throws Exception {
		TestSupport.login();
		open("L2", "12.00", null);
		// A line without a monthly price hides the monthly option.
		assertEquals(View.GONE, activity.findViewById(R.id.allTimes).getVisibility());

		today(3);
		open("L1", "10.00", "9.00");
		List<String> month = new ArrayList<String>();
		String shown = String.format("%02d", calendar().getMonth());
		for (String d : TestSupport.call("/crbus/lineDate", "y", "{\"id\":\"L1\",\"lastSiteDate\":\"08:20\"}").getJSONArray("data").toJavaList(String.class)) {
			if (d.substring(4, 6).equals(shown)) {
				month.add(d);
			}
		}
		RadioButton allTimes = (RadioButton) activity.findViewById(R.id.allTimes);
		allTimes.performClick();
		// On day 3 the monthly option selects every bookable day of the shown month and prices
		// each at 9.00. For example, 20 days give "180.0元".
		assertEquals(month, calendar().getSelectedDates());
		assertEquals(9f * month.size() + "元", text(R.id.need_paymoney));

		today(20);
		// Switching back to single tickets clears the monthly selection.
		activity.findViewById(R.id.oneTimes).performClick();
		assertTrue(calendar().getSelectedDates().isEmpty());
		assertEquals("0.0元", text(R.id.need_paymoney));
		ShadowToast.reset();
		allTimes.performClick();
		// By day 20 monthly booking is refused: the toast shows, the single option stays checked
		// and nothing is selected.
		assertEquals("对不起,已超过预定时间", ShadowToast.getTextOfLatestToast());
		assertTrue(((RadioButton) activity.findViewById(R.id.oneTimes)).isChecked());
		assertTrue(calendar().getSelectedDates().isEmpty());
	}

	@Test
	public void monthlyTicketBeforeDatesLoadAndForJanuaryInLateDecember() throws Exception {
		TestSupport.login();
		TestSupport.server();
		Calendar c = Calendar.getInstance();
		// Sets the clock to the 26th of the previous month.
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 26);
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
		Bundle extras = new Bundle();
		extras.putString("lineId", "L9");
		extras.putString("prical", "10.00");
		extras.putString("pricePerPassengerMonth", "9.00");
		activity = TestSupport.page("PaySettlment", "订单支付", extras);
		// Pressed before any bookable dates have loaded, the monthly option must select nothing
		// and leave the price at 0.0.
		activity.findViewById(R.id.allTimes).performClick();
		assertEquals("0.0元", text(R.id.need_paymoney));

		open("L1", "10.00", "9.00");
		while (calendar().getMonth() != 1) {
			activity.findViewById(R.id.img_select_next_month).performClick();
		}
		String jan = text(R.id.txt_select_month).substring(0, 4) + "01";
		// Late December of the year before the shown January must still allow a monthly booking
		// for that January.
		c.set(Integer.parseInt(jan.substring(0, 4)) - 1, Calendar.DECEMBER, 28);
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
		List<String> month = new ArrayList<String>();
		for (String d : TestSupport.call("/crbus/lineDate", "y", "{\"id\":\"L1\",\"lastSiteDate\":\"08:20\"}").getJSONArray("data").toJavaList(String.class)) {
			if (d.startsWith(jan)) {
				month.add(d);
			}
		}
		RadioButton allTimes = (RadioButton) activity.findViewById(R.id.allTimes);
		allTimes.performClick();
		assertTrue(allTimes.isChecked());
		assertEquals(month, calendar().getSelectedDates());
	}

	/**
	 * Builds the intent WeChat would deliver to the entry activity: the response bundle plus the
	 * message extras. The checksum is computed with the SDK's channel routine over the content,
	 * SDK version and package. An errCode of 0 means success and -2 means cancelled by the user.
	 */
	private static Intent fromWeChat(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
		return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
				.putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
	}

	@Test
	public void weChatNotInstalledPaysNothingAndRelayedResultUpdatesOrder() throws Exception {
		String id = TestSupport.member("13900040004", true);
		open("L1", "10.00", "9.00");
		List<String> days = twoDays();
		tap(days.get(0));
		tap(days.get(1));
		// The first pay type row selects WeChat.
		activity.findViewById(R.id.paytypa1).performClick();
		assertTrue(((RadioButton) activity.findViewById(R.id.weixin_pay)).isChecked());
		// The dialog current before paying, so the wait below can tell a new dialog from this one.
		Dialog loading = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		pay();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != loading && !ShadowDialog.getLatestDialog().isShowing());
		// Where WeChat is not installed, paying shows and hides a dialog but starts nothing, shows
		// no toast and pays no order.
		assertNull(started());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(paidDays(id).isEmpty());

		// What the page registers once WeChat has taken the pay request.
		PaySettlment page = (PaySettlment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
		// Registers the page's receiver on the action the entry activity broadcasts.
		activity.registerReceiver(page.broadcastReceiver, new IntentFilter("com.mobile.ym.wxapi.action"));
		WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(-2)).create().get();
		assertTrue(cancelled.isFinishing());
		// A cancelled answer closes the entry activity and relays type "false".
		assertEquals("false", relayed().getStringExtra("type"));
		// Lets the main looper deliver the first broadcast before the success answer is sent.
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(0)).create();
		// A successful answer relays type "true", after which the page must finish the order as
		// with Alipay.
		assertEquals("true", relayed().getStringExtra("type"));
		awaitPayResult(days, id);
	}

	private static Intent relayed() {
		// Checks that the most recent broadcast carries the WeChat relay action.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.mobile.ym.wxapi.action", last.getAction());
		return last;
	}
}
