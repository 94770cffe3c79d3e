/*
 * Robolectric tests for the find-site screen, opened through the home screen's button. With empty
 * input it lists nearby lines under a title. Text that matches a line code or stop filters the
 * lines. Text that matches neither pops up a list of city places, and choosing one lists the lines
 * near that place. The tests cover those paths, the no-data state, and rows tapped while a new
 * search replaces them.
 */
package com.mobile.ym;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.ym.activities.MainActivity;
import com.mobile.ym.activities.PageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindSiteTest {

	private PageActivity page;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.server();
		// The page is built from the intent the home button actually started, so its extras are
		// those the app sends.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.find_site).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("FindSiteActivity", intent.getStringExtra("FragmentName"));
		page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		list = (ListView) page.findViewById(R.id.site_list);
		TestSupport.waitFor(() -> list.getAdapter() != null);
	}

	@Test
	public void nearbyThenTypedThenPlaceSearchAndTapOpensLine() {
		// Rows read as code, start and end. rows() joins the texts with single spaces and removes
		// the arrow's padding.
		assertEquals(Arrays.asList("A01 深大北门 → 福田CBD", "A02 科技园南 → 后海", "A01 科技园 → 福田CBD"), rows());
		assertEquals(View.VISIBLE, page.findViewById(R.id.top_title).getVisibility());

		search("b01");
		assertEquals(Arrays.asList("B01 龙华地铁站 → 科技园北"), rows());
		assertEquals(View.GONE, page.findViewById(R.id.top_title).getVisibility());
		search("科技园");
		assertEquals(Arrays.asList("A01 科技园 → 福田CBD", "A02 科技园南 → 后海", "B01 科技园北 → 科技园北"), rows());

		ListView places = places("深圳湾");
		assertEquals(Arrays.asList("深圳湾公园", "南山区滨海大道深圳湾段"), TestSupport.texts(places.getAdapter().getView(0, null, places)));
		Object before = list.getAdapter();
		places.performItemClick(null, 0, 0);
		assertFalse(popup().isShowing());
		TestSupport.waitFor(() -> list.getAdapter() != before);
		// Choosing a place closes the popup and replaces the list with lines near that place.
		assertEquals(Arrays.asList("A02 后海 → 后海", "A02 科技园南 → 后海"), rows());

		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(page).getNextStartedActivity();
		assertEquals("BusLineDetails", details.getStringExtra("FragmentName"));
		assertEquals("L2", details.getStringExtra("FragmentDataId"));

		page.findViewById(R.id.concel).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void nothingFoundOrPlaceWithoutStopsSaysSoAndEmptyTextShowsNearbyAgain() {
		((TextView) page.findViewById(R.id.inputName)).setText("火星");
		// When nothing is found, the no-data view takes the list's place.
		TestSupport.waitFor(() -> page.findViewById(R.id.no_date).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		search("");
		// A place with no stops nearby gives a toast and keeps the no-data view.
		places("宝安").performItemClick(null, 0, 0);
		TestSupport.waitFor(() -> "未找到该附件的站点信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_date).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// Clearing the text brings back the nearby list and its title and hides the no-data view,
		// whatever state came before.
		search("");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(3, rows().size());
		assertEquals(View.VISIBLE, page.findViewById(R.id.top_title).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.no_date).getVisibility());
	}

	@Test
	public void rowTappedWhenTextIsClearedOrFindsNoLineIsGone() {
		search("科技园");
		Object before = list.getAdapter();
		// Clearing the text and then tapping must not open the old row, and the list is then
		// replaced.
		CrowdFundingTest.tapAfter(list, () -> ((TextView) page.findViewById(R.id.inputName)).setText(""));
		TestSupport.waitFor(() -> list.getAdapter() != before);
		// A place name matches no line, so the list empties while the places popup shows, and the
		// tap reaches no row.
		CrowdFundingTest.tapAfter(list, () -> places("深圳湾"));
		assertEquals(0, list.getCount());
	}

	/** Types the text and waits for the new result list. */
	private void search(String text) {
		Object before = list.getAdapter();
		((TextView) page.findViewById(R.id.inputName)).setText(text);
		TestSupport.waitFor(() -> list.getAdapter() != before);
	}

	/** Types a text no stop or line has and returns the list of places found in the city. */
	private ListView places(String text) {
		((TextView) page.findViewById(R.id.inputName)).setText(text);
		// The popup may not exist yet, or the latest one may be an older, dismissed one.
		TestSupport.waitFor(() -> popup() != null && popup().isShowing());
		return (ListView) popup().getContentView().findViewById(R.id.place_list);
	}

	private List<String> rows() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.join(" ", TestSupport.texts(list.getAdapter().getView(i, null, list))).replace("  →  ", " → "));
		}
		return out;
	}

	/**
	 * Popups sit outside the activity's view tree, so they are read from the application shadow.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
