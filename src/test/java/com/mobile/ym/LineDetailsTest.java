/*
 * Drives the line-details screen for a line id against the stub server and inspects the Baidu map
 * the fragment draws: stop markers told apart by icon, the route polylines, the live car marker
 * and its info window. It checks the reserve intent's extras for default and chosen stops, and
 * that a closed line has no reserve. It also checks the own-position marker before a line loads,
 * the geo intent for navigation with and without a map app, and the street-view coordinates.
 */
package com.mobile.ym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.fragments.index.BusLineDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Line details with its map, navigation to a stop, street view. */
@RunWith(RobolectricTestRunner.class)
public class LineDetailsTest {

	private PageActivity activity;
	private BusLineDetails details;
	private BaiduMap map;

	private void open(String lineId) {
		TestSupport.server();
		Bundle extras = new Bundle();
		extras.putString("FragmentDataId", lineId);
		activity = TestSupport.page("BusLineDetails", "线路详情", extras);
		// The fragment in frameLayout gives access to its map and its refresh thread.
		details = (BusLineDetails) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
		map = details.getmapStruts().getMap();
		// An adapter on the stop list means the line's data has arrived.
		TestSupport.waitFor(() -> sites().getAdapter() != null);
	}

	@After
	public void stopRefresh() {
		// details stays null when a test, such as ownMarkerAndReserveBeforeTheLineLoads, doesn't
		// go through open.
		if (details != null) {
			details.stopThread();
		}
	}

	private ListView sites() {
		return (ListView) activity.findViewById(R.id.list_sites);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private List<Marker> markers(int icon) {
		List<Marker> out = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays()) {
			// Markers are told apart by the resource id of their icon.
			if (o instanceof Marker && ((Marker) o).getIcon().getResourceId() == icon) {
				out.add((Marker) o);
			}
		}
		return out;
	}

	private static LatLng at(double lat, double lon) {
		// Narrowing to float first makes these points match the marker positions read back. The
		// geo URI in navigationToStop likewise carries float values.
		return new LatLng((float) lat, (float) lon);
	}

	private static String key(LatLng p) {
		// Positions are compared as "lat,lon" strings rather than by LatLng equality.
		return p.latitude + "," + p.longitude;
	}

	private static Set<String> keys(List<Marker> markers) {
		Set<String> out = new HashSet<String>();
		for (Marker m : markers) {
			out.add(key(m.getPosition()));
		}
		return out;
	}

	private Marker marker(LatLng p) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && key(((Marker) o).getPosition()).equals(key(p))) {
				return (Marker) o;
			}
		}
		throw new AssertionError("no marker at " + key(p));
	}

	private String windowText(int id) {
		// Reads a text from the info window the map currently shows.
		return ((TextView) map.getInfoWindow().getView().findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the stop's name view inside a freshly built row, not the list item itself.
	 */
	private void tapSite(String name) {
		ListAdapter adapter = sites().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, sites());
			TextView site = (TextView) row.findViewById(R.id.site_name);
			if (site.getText().toString().equals(name)) {
				site.performClick();
				return;
			}
		}
		throw new AssertionError("no site " + name);
	}

	@Test
	public void lineDetailsShowSitesRouteCarsAndReserve() {
		open("L1");
		assertEquals("深大北门", text(R.id.begain_place));
		assertEquals("福田CBD", text(R.id.end_place));
		assertEquals("10.00元", text(R.id.pricae_sal));
		assertEquals("原价:15.00元/人", text(R.id.original_price));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < sites().getAdapter().getCount(); i++) {
			names.add(((TextView) sites().getAdapter().getView(i, null, sites()).findViewById(R.id.site_name)).getText().toString());
		}
		assertEquals(Arrays.asList("深大北门", "科技园", "福田站", "福田CBD"), names);
		// s102 is not a listed stop. It gets neither icon, but the route legs pass through it.
		LatLng s101 = at(22.5445, 113.937), s102 = at(22.542, 113.946), s103 = at(22.5431, 113.9534),
				s104 = at(22.5361, 114.0567), s105 = at(22.54, 114.062);
		assertEquals(new HashSet<String>(Arrays.asList(key(s101), key(s103))), keys(markers(R.drawable.ic_site_up)));
		assertEquals(new HashSet<String>(Arrays.asList(key(s104), key(s105))), keys(markers(R.drawable.ic_site_down)));

		Set<String> legs = new HashSet<String>();
		// Each poll collects first-to-last point pairs of every polyline until all four legs are
		// present.
		TestSupport.waitFor(() -> {
			for (Overlay o : map.getOverlays()) {
				if (o.getOptions() instanceof PolylineOptions) {
					List<LatLng> points = ((PolylineOptions) o.getOptions()).getPoints();
					legs.add(key(points.get(0)) + ">" + key(points.get(points.size() - 1)));
				}
			}
			return legs.size() == 4;
		});
		assertEquals(new HashSet<String>(Arrays.asList(key(s101) + ">" + key(s102), key(s102) + ">" + key(s103),
				key(s103) + ">" + key(s104), key(s104) + ">" + key(s105))), legs);

		// One car marker is placed at the live position, and its window shows car_card.
		TestSupport.waitFor(() -> markers(R.drawable.ic_car_map).size() == 1);
		LatLng car = at(22.5428, 113.9495);
		assertEquals(key(car), key(markers(R.drawable.ic_car_map).get(0).getPosition()));
		assertEquals("粤B12345", windowText(R.id.car_card));

		// A clicked stop opens its time-and-name window. When the car marker is replaced by a
		// refresh, that window must stay open.
		map.performMarkerClick(marker(s103));
		assertEquals("07:40 科技园", windowText(R.id.addr));
		Marker shown = markers(R.drawable.ic_car_map).get(0);
		TestSupport.waitFor(() -> markers(R.drawable.ic_car_map).get(0) != shown);
		assertEquals("07:40 科技园", windowText(R.id.addr));
		map.performMarkerClick(markers(R.drawable.ic_car_map).get(0));
		assertEquals("粤B12345", windowText(R.id.car_card));

		// Without chosen stops, reserve goes from S101 to S105, with prices passed as strings:
		// 10.00 and a monthly 9.00.
		activity.findViewById(R.id.reserve).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals("PaySettlment", pay.getStringExtra("FragmentName"));
		assertEquals("L1", pay.getStringExtra("lineId"));
		assertEquals("S101", pay.getStringExtra("startId"));
		assertEquals("S105", pay.getStringExtra("endId"));
		assertEquals("08:20", pay.getStringExtra("lastSiteDate"));
		assertEquals("10.00", pay.getStringExtra("prical"));
		assertEquals("9.00", pay.getStringExtra("pricePerPassengerMonth"));
	}

	@Test
	public void chosenSitesGoToReserveAndClosedLineHasNoReserve() {
		open("L1");
		// Tapping a listed stop centres the map on it at zoom 18 and opens its window. A second
		// tap sets the end, so reserve carries S103 to S104.
		tapSite("科技园");
		assertEquals("07:40 科技园", windowText(R.id.addr));
		assertEquals(18f, map.getMapStatus().zoom, 0);
		assertEquals(key(at(22.5431, 113.9534)), key(map.getMapStatus().target));
		tapSite("福田站");
		activity.findViewById(R.id.reserve).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals("S103", pay.getStringExtra("startId"));
		assertEquals("S104", pay.getStringExtra("endId"));

		// radio_set toggles the stop list's visibility.
		activity.findViewById(R.id.radio_set).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.show_lines).getVisibility());
		activity.findViewById(R.id.radio_set).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.show_lines).getVisibility());

		// The first screen's refresh thread is stopped by hand before open replaces details.
		details.stopThread();
		open("L5");
		// Line L5 has no reserve button and no car marker.
		assertEquals(View.GONE, activity.findViewById(R.id.reserve).getVisibility());
		assertTrue(markers(R.drawable.ic_car_map).isEmpty());
	}

	@Test
	public void ownMarkerAndReserveBeforeTheLineLoads() {
		TestSupport.server();
		Bundle extras = new Bundle();
		extras.putString("FragmentDataId", "L9");
		activity = TestSupport.page("BusLineDetails", "线路详情", extras);
		map = BusLineDetails.class.cast(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout)).getmapStruts().getMap();
		// Before L9's data loads, only the own-position marker exists. Clicking it and then
		// reserve starts nothing.
		TestSupport.waitFor(() -> markers(R.drawable.icon_openmap_focuse_mark).size() == 1);
		map.performMarkerClick(markers(R.drawable.icon_openmap_focuse_mark).get(0));
		activity.findViewById(R.id.reserve).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void navigationToStop() {
		open("L1");
		map.performMarkerClick(marker(at(22.5431, 113.9534)));
		View navigate = map.getInfoWindow().getView().findViewById(R.id.navigation_LL);
		navigate.performClick();
		// With no activity for geo intents, resolveActivity fails and only the toast appears.
		assertEquals("未找到可用的地图应用", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A made-up activity with a geo VIEW filter lets resolveActivity succeed.
		ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Navigate");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
		IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
		geo.addCategory(Intent.CATEGORY_DEFAULT);
		geo.addDataScheme("geo");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
		navigate.performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The URI is decoded first because the name is URL-encoded. The coordinates are float
		// values widened to double.
		assertEquals("geo:0,0?q=" + (double) 22.5431f + "," + (double) 113.9534f + "(科技园)", Uri.decode(intent.getDataString()));
	}

	@Test
	public void streetViewOfStopAndMissingCoordinates() {
		open("L1");
		map.performMarkerClick(marker(at(22.5361, 114.0567)));
		// The street-view screen is built from the extras the panorama button put in its intent.
		map.getInfoWindow().getView().findViewById(R.id.panorama).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("PanoDemoMain", intent.getStringExtra("FragmentName"));
		PageActivity pano = TestSupport.page("PanoDemoMain", "站点实景图", intent.getExtras());
		PanoramaView view = (PanoramaView) pano.findViewById(R.id.panorama);
		assertEquals(22.5361f, view.getPanoramaLatitude(), 0);
		assertEquals(114.0567f, view.getPanoramaLongitude(), 0);

		// With only lat supplied, the street-view screen shows a toast and finishes itself.
		Bundle latOnly = new Bundle();
		latOnly.putString("lat", "22.5361");
		PageActivity missing = TestSupport.page("PanoDemoMain", "站点实景图", latOnly);
		assertEquals("该位置没有街景图", ShadowToast.getTextOfLatestToast());
		assertTrue(missing.isFinishing());
	}
}
