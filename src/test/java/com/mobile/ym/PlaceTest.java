/*
 * Robolectric tests of the place picker opened in a PageActivity, with "1" for the boarding place
 * and any other value for the alighting place. The tests type into the search field, read place
 * names from the list's adapter, and click an item. They then check the result code and the Site
 * that is returned. Picked places form a history that both pickers share, and the clear button
 * empties it for good.
 */
package com.mobile.ym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.Site;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceTest {

	@Test
	public void pickFromSearchThenFromHistoryThenClear() {
		PageActivity a = open("2");
		assertEquals(View.GONE, a.findViewById(R.id.clear_note).getVisibility());
		type(a, "福田");
		assertEquals("福田站", names(a).get(0));
		// A click with a null view still selects the item: the picker returns it and finishes.
		list(a).performItemClick(null, 0, 0);
		assertEquals(Constants.End_place, shadowOf(a).getResultCode());
		Site end = (Site) shadowOf(a).getResultIntent().getSerializableExtra("CurrentSelectedEndPlace");
		assertEquals("福田站", end.getPlacename());
		assertEquals("22.5437", end.getLat());
		assertEquals("114.057", end.getLon());
		assertTrue(a.isFinishing());

		a = open("1");
		// The alighting place just picked now appears as history in the boarding picker, together
		// with the clear button.
		assertEquals(View.VISIBLE, a.findViewById(R.id.clear_note).getVisibility());
		assertEquals(1, names(a).size());
		list(a).performItemClick(null, 0, 0);
		assertEquals(Constants.Start_place, shadowOf(a).getResultCode());
		Site start = (Site) shadowOf(a).getResultIntent().getSerializableExtra("CurrentSelectedStartPlace");
		assertEquals("福田站", start.getPlacename());
		assertEquals("114.057", start.getLon());

		a = open("1");
		assertEquals(1, names(a).size());
		a.findViewById(R.id.clear_note).performClick();
		assertEquals(0, names(a).size());
		assertEquals(View.GONE, a.findViewById(R.id.clear_note).getVisibility());
		// Reopening the picker still shows nothing, so the clear persisted.
		assertEquals(0, names(open("1")).size());
	}

	@Test
	public void searchResultsGiveWayToHistoryWhenTextCleared() {
		PageActivity a = open("1");
		type(a, "南山");
		// Position 1 of the search results is picked, so that place goes into history instead of
		// the first result.
		list(a).performItemClick(null, 1, 1);
		a = open("1");
		type(a, "深圳北");
		assertEquals(1, names(a).size());
		assertEquals("深圳北站", names(a).get(0));
		// Empty text swaps the search results back for the history list.
		type(a, "");
		assertEquals(1, names(a).size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.clear_note).getVisibility());
		list(a).performItemClick(null, 0, 0);
		Site start = (Site) shadowOf(a).getResultIntent().getSerializableExtra("CurrentSelectedStartPlace");
		assertEquals("深圳湾公园", start.getPlacename());
	}

	private static PageActivity open(String palce) {
		Bundle b = new Bundle();
		b.putString("palce", palce);
		return TestSupport.page("FindPlaceActivity", "1".equals(palce) ? "选择上车地点" : "选择下车地点", b);
	}

	private static void type(PageActivity a, String word) {
		((EditText) a.findViewById(R.id.input_name)).setText(word);
		// Runs the search work that the text change posted, so the list is updated before it is
		// read.
		ShadowLooper.idleMainLooper();
	}

	private static ListView list(PageActivity a) {
		return (ListView) a.findViewById(R.id.site_list);
	}

	private static List<String> names(PageActivity a) {
		ListView l = list(a);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			out.add(((Site) l.getAdapter().getItem(i)).getPlacename());
		}
		return out;
	}
}
