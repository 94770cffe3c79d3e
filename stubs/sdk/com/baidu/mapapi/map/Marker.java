// Stand-in for the Baidu Map SDK marker (a renderer, not available here): a point overlay with an icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	Marker(BaiduMap map, MarkerOptions options) {
		super(map, options);
	}

	public LatLng getPosition() {
		return ((MarkerOptions) getOptions()).getPosition();
	}

	public BitmapDescriptor getIcon() {
		return ((MarkerOptions) getOptions()).getIcon();
	}
}
