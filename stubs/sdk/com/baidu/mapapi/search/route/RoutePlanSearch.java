// Stand-in for the Baidu route search service (a server, not available here): answers a straight driving route from start to end.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
	private static final int POINTS = 5;
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Answers later on the main thread (unless destroyed by then) with one route of one step, evenly spaced from start to end. */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		LatLng a = option.from.location, b = option.to.location;
		List<LatLng> points = new ArrayList<LatLng>();
		for (int i = 0; i < POINTS; i++) {
			// A straight line, not a road route: t runs 0, 0.25, 0.5, 0.75, 1, so both ends are
			// included.
			double t = (double) i / (POINTS - 1);
			points.add(new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t));
		}
		DrivingRouteLine line = new DrivingRouteLine(Collections.singletonList(new DrivingRouteLine.DrivingStep(points)));
		final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(line));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the search: results still pending are dropped. */
	public void destroy() {
		listener = null;
	}
}
