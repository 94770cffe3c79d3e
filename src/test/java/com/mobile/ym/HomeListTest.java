/*
 * Robolectric tests for the home screen's line list and its recent-trips button, against the stub
 * server. Lines near the device position come under the first header and the rest under the
 * second, so moving the simulated location and pulling down reorders them. Tapping a line opens
 * its details, and tapping a header does nothing. The trips button reacts to a tap but not a drag.
 * It either says there is no upcoming trip or pops up the booked ones.
 */
package com.mobile.ym;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.LoadMoreListView;
import com.mobile.ym.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void nearbyLinesFirstThenOthersAndTapOpensLine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoadMoreListView list = loaded(main);
		// firstTexts takes each row's first text and leaves out the adapter's last item.
		assertEquals(Arrays.asList("推荐路线", "A01", "A02", "B01", "其他路线", "C01", "C02"), firstTexts(list));
		assertEquals(Arrays.asList("A01", "07:30", "上班车", "¥ 10.00", "深大北门", " → ", "福田CBD", "深大北门 > 科技园 > 福田站 > 福田CBD",
				"全程:15 千米", "约:50 分钟", "原价:15.00 元"), TestSupport.texts(list.getAdapter().getView(1, null, list)));
		assertEquals("下班车", TestSupport.texts(list.getAdapter().getView(2, null, list)).get(2));

		// An idle scroll asks for more. With nothing left, the hint says so and the count stays 8:
		// the seven rows plus the item firstTexts leaves out.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("没有更多数据了", TestSupport.texts(main.findViewById(R.id.load_more_hint)).get(0));
		assertEquals(8, list.getAdapter().getCount());

		// Position 0 is the first header and starts nothing. Position 5 is C01, which opens with
		// line id L4.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		list.performItemClick(null, 5, 5);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals("BusLineDetails", details.getStringExtra("FragmentName"));
		assertEquals("L4", details.getStringExtra("FragmentDataId"));
	}

	@Test
	public void recommendsFollowDevicePositionAndPullDownReloads() throws Exception {
		// At this position only C01 is recommended.
		moveDevice("22.7200,114.2470");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoadMoreListView list = loaded(main);
		assertEquals(Arrays.asList("推荐路线", "C01", "其他路线", "A01", "A02", "B01", "C02"), firstTexts(list));

		moveDevice("22.5405,113.9345");
		TestSupport.pullDown((ViewGroup) main.findViewById(R.id.refresh_and_load_more));
		// A01 back in row 1 shows that the pull-down reload used the new position.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 1
				&& "A01".equals(TestSupport.texts(list.getAdapter().getView(1, null, list)).get(0)));
		assertEquals(Arrays.asList("推荐路线", "A01", "A02", "B01", "其他路线", "C01", "C02"), firstTexts(list));
	}

	@Test
	public void recentTripsListsPaidUpcomingTicketsOrSaysNone() throws Exception {
		String user = TestSupport.member("13922200001", true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		loaded(main);
		View trips = main.findViewById(R.id.appraisal);
		assertEquals(View.VISIBLE, trips.getVisibility());
		int toasts = ShadowToast.shownToastCount();
		// A down drag and an up drag must neither toast nor start anything. Only a tap acts.
		drag(trips, 100, 300, 100, 100);
		drag(trips, 300, 100, 100, 100);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(trips);
		assertEquals("未找到近期行程", ShadowToast.getTextOfLatestToast());
		assertNull(popup());

		// After booking a trip for the next day, pause and resume refreshes the trips. Taps are
		// retried until the popup shows, since the refreshed data may arrive later.
		TestSupport.book(user, 1);
		String day = TestSupport.day(1);
		controller.pause().resume();
		TestSupport.waitFor(() -> {
			tap(trips);
			return popup() != null && popup().isShowing();
		});
		assertEquals(Arrays.asList("龙华地铁站 → 科技园北", "乘车时间:" + day + " 07:00"),
				TestSupport.texts(popup().getContentView().findViewById(R.id.trip_list)));
		// The popup's more button closes it and opens the orders screen.
		popup().getContentView().findViewById(R.id.find_more).performClick();
		assertFalse(popup().isShowing());
		assertEquals("OrderFragment", shadowOf(main).getNextStartedActivity().getStringExtra("FragmentName"));
	}

	private static LoadMoreListView loaded(MainActivity main) {
		LoadMoreListView list = (LoadMoreListView) main.findViewById(R.id.load_more_list);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	private static List<String> firstTexts(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			out.add(TestSupport.texts(list.getAdapter().getView(i, null, list)).get(0));
		}
		return out;
	}

	private static void moveDevice(String latLon) {
		// The property is set only around the service restart, so the position is read while the
		// service starts.
		System.setProperty("device.location", latLon);
		MRWApplication.getInstance().locationService.stop();
		MRWApplication.getInstance().locationService.start();
		System.clearProperty("device.location");
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void tap(View view) {
		// A tap is a down and an up at the same point.
		drag(view, 100, 5, 100, 5);
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		TestSupport.touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		TestSupport.touch(view, MotionEvent.ACTION_UP, toX, toY);
	}
}
