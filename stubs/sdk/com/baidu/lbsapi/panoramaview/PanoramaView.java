// Stand-in for the Baidu panorama SDK's PanoramaView: shows the requested position as text instead of street imagery.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PanoramaView extends FrameLayout {

	private final TextView text;
	private PanoramaViewListener listener;
	private boolean showTopoLink;
	private double longitude;
	private double latitude;

	public PanoramaView(Context context) {
		this(context, null);
	}

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShowTopoLink(boolean show) {
		this.showTopoLink = show;
	}

	public boolean isShowTopoLink() {
		return showTopoLink;
	}

	public void setPanoramaViewListener(PanoramaViewListener listener) {
		this.listener = listener;
	}

	/** Loads the panorama at (lon, lat): tells the listener it began, shows the position, tells it ended. */
	public void setPanorama(double lon, double lat) {
		this.longitude = lon;
		this.latitude = lat;
		if (listener != null) {
			listener.onLoadPanoramaBegin();
		}
		// No imagery is fetched, so unlike the real view, onLoadPanoramaError is never called
		// here.
		text.setText("街景位置\n" + lat + ", " + lon);
		if (listener != null) {
			listener.onLoadPanoramaEnd("{\"x\":" + lon + ",\"y\":" + lat + "}");
		}
	}

	/** Nothing renders here, so there is nothing to pause or resume. */
	public void onPause() {
	}

	public void onResume() {
	}

	/** Releases the view: the listener is dropped. */
	public void destroy() {
		listener = null;
	}

	public double getPanoramaLongitude() {
		return longitude;
	}

	public double getPanoramaLatitude() {
		return latitude;
	}
}
