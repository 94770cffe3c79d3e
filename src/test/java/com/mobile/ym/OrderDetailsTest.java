/*
 * Covers the order details page and the screens it opens: ticket check, date change through the
 * calendar, and refund, each run for a member created in setUp with tickets booked on the stub
 * server. Orders come from OrdersTest helpers as JSON or Order objects, and details opens the page
 * with the order as a serializable extra plus a struts string that, together with the order's
 * fields, decides which actions show. Each next screen is built from the intent the previous one
 * started, so the tests walk the same chain of PageActivity instances a user would and then check
 * how finishing spreads back along it.
 */
package com.mobile.ym;

import static com.mobile.ym.TestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.components.commons.CustomControls.CalendarView;
import com.mobile.components.fundSet.StrutsValue;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.dialogs.ChangeDateDialog;
import com.mobile.ym.models.Order;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

	private String user;

	@Before
	public void setUp() {
		TestSupport.server();
		// The member id is kept for booking and for looking up tickets; each test books a
		// different day offset so it finds its own ticket.
		user = TestSupport.member("13955500002", true);
	}

	@Test
	public void detailsAndCheckTicket() {
		TestSupport.book(user, 3);
		JSONObject t = OrdersTest.ticketJson(user, "future", day(3));
		PageActivity early = details(OrdersTest.toOrder(t), "0");
		// Three days ahead the ticket is paid and booked, so all three actions show, but checking
		// in is refused as too early and nothing starts.
		assertTrue(TestSupport.texts(early.findViewById(R.id.frameLayout)).containsAll(Arrays.asList("订单编号：" + t.getString("orderNo"),
				"支付状态：已付款", "订单状态：已预订", "乘车：" + day(3), "出发时间：07:00:00", "上班车", "车牌号:粤B34567", "验票", "改签", "退票")));
		early.findViewById(R.id.check_ticket).performClick();
		TestSupport.waitFor(() -> "未到检票时间，请在发车前30分钟内检票".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(early).getNextStartedActivity());

		// The ticket's date is taken from the clock plus 30 minutes and its times span the whole
		// day, so the same ticket now falls within the check-in window.
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 30);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(soon.getTime());
		t.put("byDate", today);
		t.put("time", "00:00");
		t.put("lastSiteTime", "23:59");
		PageActivity now = details(OrdersTest.toOrder(t), "0");
		now.findViewById(R.id.check_ticket).performClick();
		TestSupport.waitFor(() -> shadowOf(now).peekNextStartedActivity() != null);
		Intent check = shadowOf(now).getNextStartedActivity();
		assertEquals("CheckTicketActivity", check.getStringExtra("FragmentName"));
		// Texts are compared as an ordered list, so the ticket screen's layout order is part of
		// the check.
		PageActivity ticket = start(check);
		assertEquals(Arrays.asList("B01", today, "00:00", "龙华地铁站", " → ", "科技园北", "订单号:" + t.getString("orderNo")),
				TestSupport.texts(ticket.findViewById(R.id.frameLayout)));
	}

	@Test
	public void actionsFollowStatus() {
		TestSupport.book(user, 7);
		JSONObject t = OrdersTest.ticketJson(user, "future", day(7));
		// Status string 1 hides the action bar, and so does isMonth set to 1 with status 0.
		assertEquals(View.GONE, details(OrdersTest.toOrder(t), "1").findViewById(R.id.operation).getVisibility());
		t.put("isMonth", "1");
		assertEquals(View.GONE, details(OrdersTest.toOrder(t), "0").findViewById(R.id.operation).getVisibility());

		t.put("isMonth", "0");
		// Pay status 1 makes the order unpaid: the check button is hidden, and change and refund
		// answer with refusals instead of starting a screen.
		t.put("payStatus", 1);
		t.put("bizPayStatus", 1);
		PageActivity unpaid = details(OrdersTest.toOrder(t), "0");
		assertTrue(TestSupport.texts(unpaid.findViewById(R.id.frameLayout)).contains("支付状态：待付款"));
		assertEquals(View.GONE, unpaid.findViewById(R.id.check_ticket).getVisibility());
		unpaid.findViewById(R.id.changesOpt).performClick();
		assertEquals("抱歉，此订单状态无法改签", ShadowToast.getTextOfLatestToast());
		unpaid.findViewById(R.id.refund_a_ticket).performClick();
		assertEquals("抱歉，此订单状态不能申请退票", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unpaid).getNextStartedActivity());
	}

	@Test
	public void statusLabels() {
		// Pay codes 2 and 1 map to paid and awaiting payment; business codes 2 to 5 map to booked,
		// completed, cancelled and refunded.
		assertEquals("已付款", StrutsValue.getPayStruts(2));
		assertEquals("待付款", StrutsValue.getPayStruts(1));
		assertEquals(Arrays.asList("已预订", "已完成", "已取消", "已退票"), Arrays.asList(StrutsValue.getBizPayStatus(2),
				StrutsValue.getBizPayStatus(3), StrutsValue.getBizPayStatus(4), StrutsValue.getBizPayStatus(5)));
	}

	@Test
	public void changeDate() {
		TestSupport.book(user, 4);
		Order order = OrdersTest.ticket(user, "future", day(4));
		PageActivity details = details(order, "0");
		details.findViewById(R.id.changesOpt).performClick();
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals("OrderChange", next.getStringExtra("FragmentName"));
		PageActivity change = start(next);
		change.findViewById(R.id.check_ticket).performClick();
		next = shadowOf(change).getNextStartedActivity();
		assertEquals("OrderConfirm", next.getStringExtra("FragmentName"));
		PageActivity confirm = start(next);
		CalendarView calendar = (CalendarView) confirm.findViewById(R.id.calendarView);
		TestSupport.waitFor(() -> !calendar.getSelectedDates().isEmpty());
		// The calendar preselects the ticket's current date, in yyyyMMdd form.
		assertEquals(Collections.singletonList(day(4).replace("-", "")), calendar.getSelectedDates());

		// The preselected date does not count as a choice, so a tap is needed first; tapping the
		// original day is then refused after an asynchronous wait.
		confirm.findViewById(R.id.change_ticket).performClick();
		assertEquals("请选择改签日期", ShadowToast.getTextOfLatestToast());
		tap(confirm, day(4));
		confirm.findViewById(R.id.change_ticket).performClick();
		TestSupport.waitFor(() -> "改签日期与原日期相同".equals(ShadowToast.getTextOfLatestToast()));

		tap(confirm, day(5));
		assertEquals(Collections.singletonList(day(5).replace("-", "")), calendar.getSelectedDates());
		confirm.findViewById(R.id.change_ticket).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeDateDialog);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("改签成功", ((TextView) done.findViewById(R.id.dialog_msg)).getText().toString());
		done.findViewById(R.id.dialog_confirm).performClick();
		// Confirming the success dialog closes details, the change screen and the calendar screen
		// together.
		assertTrue(details.isFinishing() && change.isFinishing() && confirm.isFinishing());
		// The same order id now sits on the new day, so the change moved the order rather than
		// creating another.
		assertEquals(order.getId(), OrdersTest.ticket(user, "future", day(5)).getId());
	}

	@Test
	public void refund() {
		TestSupport.book(user, 6);
		Order order = OrdersTest.ticket(user, "future", day(6));
		PageActivity details = details(order, "0");
		details.findViewById(R.id.refund_a_ticket).performClick();
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals("RefuseOrderActivity", next.getStringExtra("FragmentName"));
		PageActivity refuse = start(next);
		refuse.findViewById(R.id.reason2).performClick();
		// Clicking row 2 and then radio 5 must leave only radio 5 checked, so the choices act as
		// one exclusive group across rows.
		refuse.findViewById(R.id.reason5_radion).performClick();
		List<Boolean> checked = new ArrayList<Boolean>();
		for (int id : new int[] {R.id.reason1_radion, R.id.reason2_radion, R.id.reason3_radion, R.id.reason4_radion,
				R.id.reason5_radion, R.id.reason6_radion}) {
			checked.add(((RadioButton) refuse.findViewById(id)).isChecked());
		}
		assertEquals(Arrays.asList(false, false, false, false, true, false), checked);

		refuse.findViewById(R.id.submit_reason).performClick();
		TestSupport.waitFor(() -> "退票申请成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second submit for the order just refunded is refused.
		refuse.findViewById(R.id.submit_reason).performClick();
		TestSupport.waitFor(() -> "该订单不能退改".equals(ShadowToast.getTextOfLatestToast()));
		// Three seconds of main-thread time let the delayed closing run, after which both screens
		// are finishing.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(details.isFinishing() && refuse.isFinishing());
		assertNull(OrdersTest.ticket(user, "future", day(6)));
		// The refunded order leaves the future list and appears under cancel with the same id.
		assertEquals(order.getId(), OrdersTest.ticket(user, "cancel", day(6)).getId());
	}

	@Test
	public void changeDateAfterChangeScreenGone() {
		TestSupport.book(user, 8);
		PageActivity details = details(OrdersTest.ticket(user, "future", day(8)), "0");
		details.findViewById(R.id.changesOpt).performClick();
		ActivityController<PageActivity> change = Robolectric.buildActivity(PageActivity.class, shadowOf(details).getNextStartedActivity()).setup();
		change.get().findViewById(R.id.check_ticket).performClick();
		PageActivity confirm = start(shadowOf(change.get()).getNextStartedActivity());
		// The change screen is destroyed before the date is confirmed; confirming must still
		// finish details and the calendar screen.
		change.pause().stop().destroy();
		CalendarView calendar = (CalendarView) confirm.findViewById(R.id.calendarView);
		TestSupport.waitFor(() -> !calendar.getSelectedDates().isEmpty());
		tap(confirm, day(10));
		confirm.findViewById(R.id.change_ticket).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeDateDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		assertTrue(details.isFinishing() && confirm.isFinishing());
	}

	@Test
	public void backRightAfterRefund() {
		TestSupport.book(user, 11);
		PageActivity details = details(OrdersTest.ticket(user, "future", day(11)), "0");
		details.findViewById(R.id.refund_a_ticket).performClick();
		ActivityController<PageActivity> refuse = Robolectric.buildActivity(PageActivity.class, shadowOf(details).getNextStartedActivity()).setup();
		refuse.get().findViewById(R.id.submit_reason).performClick();
		TestSupport.waitFor(() -> "退票申请成功".equals(ShadowToast.getTextOfLatestToast()));
		// Back and destroy come right after the success toast, before the page closes itself, and
		// details must still finish once the delay passes.
		refuse.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		refuse.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(details.isFinishing());
	}

	private static PageActivity details(Order order, String struts) {
		Bundle extras = new Bundle();
		// The order travels as a Serializable extra, so Order has to stay serializable for this
		// page to open.
		extras.putSerializable("order", order);
		extras.putString("struts", struts);
		return TestSupport.page("OrderDetails", "订单详情", extras);
	}

	private static PageActivity start(Intent intent) {
		return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
	}

	/** Shows the day's month on the calendar and touches the day's cell. */
	private static void tap(PageActivity confirm, String day) {
		CalendarView calendar = (CalendarView) confirm.findViewById(R.id.calendarView);
		Calendar c = Calendar.getInstance();
		// The calendar is set to the first of the day's month; the day string is read as
		// yyyy-MM-dd by character position.
		c.set(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1, 1);
		// Months are counted as year times 12 plus the zero-based month so shown and wanted months
		// compare as single numbers; the label is read by removing 月 and splitting at 年.
		int month = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
		while (true) {
			String[] shown = calendar.getDate().replace("月", "").split("年");
			int at = Integer.parseInt(shown[0]) * 12 + Integer.parseInt(shown[1]) - 1;
			if (at == month) {
				break;
			}
			// Each pass moves one month toward the target until the label matches.
			confirm.findViewById(at < month ? R.id.img_select_next_month : R.id.img_select_last_month).performClick();
		}
		// Cells are numbered row by row with Sunday in column 0, and the first's weekday minus one
		// gives the blank cells before it. For a month starting on a Wednesday (DAY_OF_WEEK 4),
		// day 15 gives 3 + 14 = 17: column 3, week row 2.
		int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + Integer.parseInt(day.substring(8)) - 1;
		float w = calendar.getWidth() / 7f;
		float h = calendar.getHeight() / 7f;
		// The height is split into seven rows and the extra row of offset skips the row above the
		// weeks, so day 15 above is touched at 3.5w across and 3.5h down; a lone ACTION_UP there
		// is enough for the calendar to select the day.
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * w, (cell / 7 + 1.5f) * h, 0));
	}
}
