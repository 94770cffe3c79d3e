/*
 * Robolectric tests for the crowd-funding list and its details screen against the stub server.
 * They cover paging and reloading, status labels, opening a line, signing up then cancelling,
 * logged-out and ended-line handling, and a row tap that races a reload. Rows are compared as
 * their views' texts joined by '|'. The static helpers tapAfter and row are also used by other
 * test classes.
 */
package com.mobile.ym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.LoadMoreListView;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.CrowdLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class CrowdFundingTest {

	@Test
	public void listPagesWithStatusLabelsAndOpensLines() throws Exception {
		TestSupport.server();
		TestSupport.login();
		// Ten proposals sent straight to the server push the list past its first page, with the
		// last one made shown first.
		for (int i = 0; i < 10; i++) {
			propose("起点" + i, "终点" + i);
		}
		ActivityController<PageActivity> c = list();
		PageActivity a = c.get();
		ListView l = (ListView) a.findViewById(R.id.load_more_list);
		TestSupport.waitFor(() -> l.getAdapter() != null);
		assertEquals(11, l.getAdapter().getCount());
		assertTrue(row(l, 0).contains("|起点9|已报名|"));
		loadAll(a);
		int all = l.getAdapter().getCount();
		assertTrue(all > 11);
		assertEquals("没有更多数据了", ((TextView) a.findViewById(R.id.load_more_hint)).getText().toString());
		// After a reload the list is back to its first page of 11. Paging again reaches the same
		// total, so nothing is duplicated or lost.
		reload(c);
		assertEquals(11, l.getAdapter().getCount());
		loadAll(a);
		assertEquals(all, l.getAdapter().getCount());
		assertTrue(row(l, index(l, "|西丽|")).contains("|西丽|报名中|"));
		int ended = index(l, "|宝安机场|");
		assertTrue(row(l, ended).contains("|宝安机场|已结束|"));

		l.performItemClick(null, ended, ended);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals("CrowdFundDetails", details.getStringExtra("FragmentName"));
		CrowdLine line = (CrowdLine) details.getSerializableExtra("crowdLine");
		assertEquals("宝安机场", line.getStartPosition());
		assertEquals(2, line.getStatus());

		a.findViewById(R.id.startroad).performClick();
		assertEquals("AddCrowdFunding", shadowOf(a).getNextStartedActivity().getStringExtra("FragmentName"));
	}

	@Test
	public void signUpThenCancelChangesCountAndLabel() {
		TestSupport.server();
		TestSupport.login();
		ActivityController<PageActivity> c = list();
		PageActivity a = c.get();
		ListView l = (ListView) a.findViewById(R.id.load_more_list);
		TestSupport.waitFor(() -> l.getAdapter() != null);
		loadAll(a);
		String before = row(l, index(l, "出发 |08:00|科技园|"));
		assertTrue(before, before.contains("|科技园|报名中|"));
		// The sign-up count is the row's last text, after the final '|'.
		int count = Integer.parseInt(before.substring(before.lastIndexOf('|') + 1));

		// Each step is {button text, expected label, change from the starting count}: signing up
		// adds 1, and cancelling returns to the starting count.
		for (String[] step : new String[][] {{"我要报名", "已报名", "1"}, {"取消报名", "报名中", "0"}}) {
			int i = index(l, "出发 |08:00|科技园|");
			l.performItemClick(null, i, i);
			// Robolectric records the started intent without launching it, so the details screen
			// is built from that intent here.
			PageActivity d = Robolectric.buildActivity(PageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
			assertTrue(TestSupport.texts(d.findViewById(R.id.sure_next)).contains(step[0]));
			d.findViewById(R.id.sure_next).performClick();
			TestSupport.waitFor(d::isFinishing);
			assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
			reload(c);
			loadAll(a);
			String now = row(l, index(l, "出发 |08:00|科技园|"));
			assertTrue(now, now.contains("|科技园|" + step[1] + "|"));
			assertTrue(now, now.endsWith("|" + (count + Integer.parseInt(step[2]))));
		}
	}

	@Test
	public void loggedOutGoesToLoginAndEndedLineIsRefused() {
		TestSupport.server();
		PageActivity a = TestSupport.page("CrowdFundingFrament", "众筹线路", null);
		a.findViewById(R.id.startroad).performClick();
		assertEquals("Memberlogain", shadowOf(a).getNextStartedActivity().getStringExtra("FragmentName"));

		// Details are built from JSON rather than from the list, so no server line is needed.
		// While logged out, the button leads to login.
		PageActivity d = details("{\"id\":\"R1\",\"startPosition\":\"科技园\",\"status\":1,\"isSignup\":0}");
		d.findViewById(R.id.sure_next).performClick();
		assertEquals("Memberlogain", shadowOf(d).getNextStartedActivity().getStringExtra("FragmentName"));

		TestSupport.login();
		d = details("{\"id\":\"R3\",\"startPosition\":\"宝安机场\",\"signUpCount\":\"0\",\"status\":2,\"isSignup\":0}");
		assertTrue(TestSupport.texts(d.findViewById(android.R.id.content)).contains("已结束"));
		d.findViewById(R.id.sure_next).performClick();
		// An ended line is refused with a toast only, and the screen stays open.
		TestSupport.waitFor(() -> "该众筹已结束".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.isFinishing());
	}

	@Test
	public void rowTappedWhileReloadRunsIsGone() {
		TestSupport.server();
		ActivityController<PageActivity> c = list();
		ListView l = (ListView) c.get().findViewById(R.id.load_more_list);
		TestSupport.waitFor(() -> l.getAdapter() != null);
		// The tap on the old second row lands while the reload runs. Right after it the list holds
		// one item, and it grows only once the reload's data arrives, so the tapped row is gone
		// rather than opened.
		tapAfter(l, () -> c.pause().resume());
		assertEquals(1, l.getCount());
		TestSupport.waitFor(() -> l.getCount() > 1);
	}

	/** With the list on screen, runs the step, then taps where the second row was as a finger does. */
	static void tapAfter(ListView l, Runnable step) {
		// Measuring and laying out at 480x800 gives the children real positions. y is one pixel
		// inside the second child and is read before the step changes the rows.
		l.measure(0, 0);
		l.layout(0, 0, 480, 800);
		float y = l.getChildAt(1).getTop() + 1;
		step.run();
		TestSupport.touch(l, MotionEvent.ACTION_DOWN, 10, y);
		TestSupport.touch(l, MotionEvent.ACTION_UP, 10, y);
	}

	private static PageActivity details(String json) {
		Bundle b = new Bundle();
		b.putSerializable("crowdLine", new Gson().fromJson(json, CrowdLine.class));
		return TestSupport.page("CrowdFundDetails", "详细", b);
	}

	private static ActivityController<PageActivity> list() {
		return Robolectric.buildActivity(PageActivity.class, new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)
				.putExtra("FragmentName", "CrowdFundingFrament").putExtra("FragmentTitle", "众筹线路")).setup();
	}

	/** Back on the list screen: it reloads page 1. */
	private static void reload(ActivityController<PageActivity> c) {
		ListView l = (ListView) c.get().findViewById(R.id.load_more_list);
		Object old = l.getAdapter();
		c.pause().resume();
		// A different adapter object is how these tests tell that fresh data has been bound.
		TestSupport.waitFor(() -> l.getAdapter() != old);
	}

	/** Loads pages until the footer says there are no more. */
	static void loadAll(PageActivity a) {
		LoadMoreListView l = (LoadMoreListView) a.findViewById(R.id.load_more_list);
		TextView hint = (TextView) a.findViewById(R.id.load_more_hint);
		while (!"没有更多数据了".contentEquals(hint.getText())) {
			// Each pass asks for one more page.
			TestSupport.loadMore(l);
		}
	}

	static String row(ListView l, int i) {
		// getView with no convert view builds a fresh row, so reading its texts leaves the list on
		// screen untouched.
		return String.join("|", TestSupport.texts(l.getAdapter().getView(i, null, l)));
	}

	static int index(ListView l, String part) {
		// The loop stops before the adapter's last item, so that item is never matched.
		for (int i = 0; i < l.getAdapter().getCount() - 1; i++) {
			if (row(l, i).contains(part)) {
				return i;
			}
		}
		throw new AssertionError("no row with " + part);
	}

	private static void propose(String start, String end) {
		// The proposal is a JSON string under parameter y: user U1, departing 07:00 and arriving
		// 08:00.
		String y = "{\"cid\":\"U1\",\"start\":\"" + start + "\",\"end\":\"" + end
				+ "\",\"departTime\":\"07:00\",\"arrivalTime\":\"08:00\"}";
		TestSupport.call("/crbus/recruit/initiator", "y", y);
	}
}
