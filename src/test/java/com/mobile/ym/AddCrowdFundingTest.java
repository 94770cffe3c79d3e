/*
 * Robolectric tests for the screen that proposes a crowd-funded line, run against the TestSupport
 * stub server with a logged-in member. One test fills both times through the wheel popup and both
 * places through the place-search screen, submits, and finds the new line first on the list
 * screen. The other submits after each field in turn to check the order of the validation toasts
 * and the refusal of an early arrival.
 */
package com.mobile.ym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.components.commons.TimeControl.WheelView;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.Site;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCrowdFundingTest {

	@Test
	public void proposeLine() {
		TestSupport.server();
		TestSupport.login();
		PageActivity a = TestSupport.page("AddCrowdFunding", "发起众筹", null);
		time(a, R.id.up_time, 7, 5);
		time(a, R.id.dowm_tiem, 8, 45);
		place(a, R.id.upcar_place, "1", "深圳湾");
		place(a, R.id.downcar_place, "2", "会展");
		assertEquals("07:05", text(a, R.id.up_time));
		// The field shows the full name of the first place found, not the typed word.
		assertEquals("深圳湾公园", text(a, R.id.upcar_place));
		assertEquals("会展中心", text(a, R.id.downcar_place));
		((EditText) a.findViewById(R.id.remark)).setText("每天早上");
		a.findViewById(R.id.startroad).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		PageActivity list = TestSupport.page("CrowdFundingFrament", "众筹线路", null);
		ListView l = (ListView) list.findViewById(R.id.load_more_list);
		TestSupport.waitFor(() -> l.getAdapter() != null);
		// Rows are their views' texts joined by '|', so only the leading part with times and
		// places is fixed.
		assertTrue(CrowdFundingTest.row(l, 0).startsWith("出发 |07:05|深圳湾公园|已报名|到达 |08:45|会展中心|"));
	}

	@Test
	public void eachMissingFieldAndEarlyArrivalRefused() {
		TestSupport.server();
		TestSupport.login();
		PageActivity a = TestSupport.page("AddCrowdFunding", "发起众筹", null);
		submit(a, "请设置出发时间");
		time(a, R.id.up_time, 8, 0);
		submit(a, "请设置预计到达时间");
		// An arrival one minute before the 08:00 departure is refused with a toast and leaves the
		// arrival field empty.
		time(a, R.id.dowm_tiem, 7, 59);
		assertEquals("你预计到达小于上车时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.dowm_tiem));
		time(a, R.id.dowm_tiem, 8, 0);
		submit(a, "请选择上车地点");
		Site site = new Site();
		site.setPlacename("科技园");
		a.findViewById(R.id.upcar_place).performClick();
		// Here the place screen's result is faked with a Site under request code Start_place
		// instead of driving the search as place() does.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Constants.Start_place,
				new Intent().putExtra("CurrentSelectedStartPlace", site));
		assertEquals("科技园", text(a, R.id.upcar_place));
		submit(a, "请选择下车地点");
	}

	private static void submit(PageActivity a, String toast) {
		a.findViewById(R.id.startroad).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void time(PageActivity a, int field, int hour, int minute) {
		a.findViewById(field).performClick();
		// The picker is the latest popup the application has shown. Wheel items are set by index:
		// 7 and 5 read back as "07:05".
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) p.getContentView().findViewById(R.id.wheel_hour)).setCurrentItem(hour);
		((WheelView) p.getContentView().findViewById(R.id.wheel_minute)).setCurrentItem(minute);
		p.getContentView().findViewById(R.id.sure_next).performClick();
	}

	/** Picks the first place found for the word on the screen the field opens, and hands its result back. */
	private static void place(PageActivity a, int field, String palce, String word) {
		a.findViewById(field).performClick();
		Intent request = shadowOf(a).getNextStartedActivity();
		// The field names which end it is choosing in the "palce" extra: "1" for boarding and "2"
		// for alighting, per proposeLine's calls.
		assertEquals(palce, request.getStringExtra("palce"));
		PageActivity find = Robolectric.buildActivity(PageActivity.class, request).setup().get();
		((EditText) find.findViewById(R.id.input_name)).setText(word);
		// Running queued main-looper work lets the typed word's search fill site_list before row 0
		// is clicked.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) find.findViewById(R.id.site_list);
		list.performItemClick(null, 0, 0);
		// Passes the child's result code and intent back to the form, as if the child had
		// finished.
		shadowOf(a).receiveResult(request, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
	}

	private static String text(PageActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
