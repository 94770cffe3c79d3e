/*
 * Robolectric tests of the orders screen against the stub server started before each test. They
 * cover the login gate on the home screen, the three status tabs with paging, pull-down refresh
 * and item clicks, and rolling the page counter back after an empty page. Each test registers a
 * member through TestSupport, books and pays tickets, opens OrderFragment in a PageActivity and
 * polls the main looper while answers arrive from server threads. The package-level ticket helpers
 * read a member's orders back from the server and turn the matching one into an Order for
 * assertions.
 */
package com.mobile.ym;

import static com.mobile.ym.TestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.LoadMoreListView;
import com.mobile.ym.activities.MainActivity;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.fragments.Order.OrderActivity;
import com.mobile.ym.fragments.Order.OrderFragment;
import com.mobile.ym.models.Order;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void myOrdersNeedLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drops the activities started while the home screen was set up, so the next started
		// intent is the one this click causes.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.orderInformation).performClick();
		assertEquals("Memberlogain", shadowOf(main).getNextStartedActivity().getStringExtra("FragmentName"));
		// Once the member is stored and the login state refreshed, the same click opens the orders
		// page instead of the login page.
		TestSupport.login();
		main.findViewById(R.id.orderInformation).performClick();
		assertEquals("OrderFragment", shadowOf(main).getNextStartedActivity().getStringExtra("FragmentName"));
	}

	@Test
	public void tabsPageTheirStatus() throws Exception {
		String user = TestSupport.member("13955500001", true);
		// Twelve paid days run from today+2 to today+13; refunding the last one leaves eleven in
		// the future tab, one more than a first page of ten rows.
		TestSupport.book(user, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
		// The ticket is looked up in the future tab before the refund, and the refund moves it to
		// the refunded tab.
		TestSupport.call("/crbus/refundorder", "y", "{\"orderId\":\"" + ticket(user, "future", day(13)).getId() + "\",\"userId\":\"" + user + "\"}");

		PageActivity page = TestSupport.page("OrderFragment", "我的订单", null);
		OrderFragment orders = (OrderFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(Arrays.asList("去乘车", "历史", "已退票"), TestSupport.texts(tabs));

		LoadMoreListView future = list(orders, 0);
		// Rows arrive from server threads, so the count is polled; the first page holds ten rows,
		// today+2 to today+11.
		TestSupport.waitFor(() -> rows(future) == 10);
		assertTrue(row(future, 0).containsAll(Arrays.asList("乘车时间:" + day(2), "出发时间:07:00", "已预定", "上班车", "￥13.00")));
		TestSupport.loadMore(future);
		// Loading more adds the eleventh and last row, and the footer hint then reports that no
		// more data exists.
		assertEquals(11, rows(future));
		assertTrue(row(future, 10).contains("乘车时间:" + day(12)));
		assertEquals("没有更多数据了", ((TextView) future.findViewById(R.id.load_more_hint)).getText().toString());
		// Holding the main message queue keeps the refresh's answer out while the second row is touched.
		int y = future.getChildAt(1).getTop() + 1;
		synchronized (Looper.getMainLooper().getQueue()) {
			TestSupport.pullDown((ViewGroup) orders.fragments.get(0).getView().findViewById(R.id.refresh_and_load_more));
			// The tap lands one pixel below the second row's top edge, inside row 1, while the
			// refresh answer is still held back.
			TestSupport.touch(future, MotionEvent.ACTION_DOWN, 100, y);
			TestSupport.touch(future, MotionEvent.ACTION_UP, 100, y);
		}
		// Once the queue is released, the refresh answer replaces the list with the first page
		// again, so loading more must again reach eleven rows.
		TestSupport.waitFor(() -> rows(future) == 10);
		TestSupport.loadMore(future);
		assertEquals(11, rows(future));

		// Row 1 holds the today+3 ticket, as the order extra shows, and the future tab opens its
		// details with status "0".
		future.performItemClick(future.getAdapter().getView(1, null, future), 1, 1);
		Intent details = shadowOf(page).getNextStartedActivity();
		assertEquals("OrderDetails", details.getStringExtra("FragmentName"));
		assertEquals("0", details.getStringExtra("struts"));
		assertEquals(day(3), ((Order) details.getSerializableExtra("order")).getByDate());

		View history = orders.fragments.get(1).getView();
		// This member has no history orders, so the history tab ends with its no-data image shown.
		TestSupport.waitFor(() -> history.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);

		tabs.getChildAt(2).performClick();
		// Runs the work that the tab switch queued before the refunded list is read.
		ShadowLooper.idleMainLooper();
		LoadMoreListView cancel = list(orders, 2);
		TestSupport.waitFor(() -> rows(cancel) == 1);
		assertTrue(row(cancel, 0).containsAll(Arrays.asList("乘车时间:" + day(13), "已退票")));
	}

	@Test
	public void emptyLoadMoreRollsPageBack() throws Exception {
		// Exactly ten days fill the first page, so the footer scroll asks for a second page that
		// comes back empty.
		String user = TestSupport.member("13955500003", true);
		TestSupport.book(user, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
		PageActivity page = TestSupport.page("OrderFragment", "我的订单", null);
		OrderFragment orders = (OrderFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
		LoadMoreListView future = list(orders, 0);
		TestSupport.waitFor(() -> rows(future) == 10);
		// The empty second page must roll the page back, so the next load asks for page 2 again.
		TestSupport.scrollToFooter(future);
		// The counter is private to OrderActivity, which is the class of each tab fragment, so it
		// is read by reflection; a value of 1 means the failed page 2 was rolled back.
		Field at = OrderActivity.class.getDeclaredField("page");
		at.setAccessible(true);
		TestSupport.waitFor(() -> {
			try {
				return at.getInt(orders.fragments.get(0)) == 1;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// Booking today+12 gives that second page one row, and the row appears only if the retry
		// requests page 2.
		TestSupport.book(user, 12);
		TestSupport.loadMore(future);
		assertTrue(row(future, 10).contains("乘车时间:" + day(12)));
	}

	/**
	 * Finds the load-more list inside the tab's fragment view; tab 0 is the future tab and tab 2
	 * the refunded tab.
	 */
	private static LoadMoreListView list(OrderFragment orders, int tab) {
		return (LoadMoreListView) orders.fragments.get(tab).getView().findViewById(R.id.load_more_list);
	}

	/**
	 * Counts data rows only, leaving out the load-more footer; a list with no adapter yet counts
	 * as zero, so a wait can start before the first answer.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * Builds a fresh view for the position, so a row that is off screen can still be read, and
	 * returns its visible texts.
	 */
	private static List<String> row(ListView list, int position) {
		return TestSupport.texts(list.getAdapter().getView(position, null, list));
	}

	// ---- orders set up on the server as the app does (also used by OrderDetailsTest)

	/** The user's ticket of that day in a tab, as JSON (fields may be changed before toOrder). */
	static JSONObject ticketJson(String user, String status, String day) {
		// Reads one page of up to 100 orders; the first order whose byDate matches the day is
		// returned, and null is returned when none matches.
		JSONObject y = JSON.parseObject("{\"pageNo\":\"1\",\"pageSize\":\"100\"}");
		y.put("userId", user);
		y.put("status", status);
		for (Object t : TestSupport.call("/crbus/myorders", "y", y.toJSONString()).getJSONArray("data")) {
			if (day.equals(((JSONObject) t).getString("byDate"))) {
				return (JSONObject) t;
			}
		}
		return null;
	}

	static Order ticket(String user, String status, String day) {
		JSONObject t = ticketJson(user, status, day);
		return t == null ? null : toOrder(t);
	}

	/**
	 * Serialises the fastjson object to text so that Gson can map its fields onto Order.
	 */
	static Order toOrder(JSONObject t) {
		return new Gson().fromJson(t.toJSONString(), Order.class);
	}
}
