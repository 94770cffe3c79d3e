// Stand-in for the Baidu Map SDK overlay (a renderer, not available here): one thing on a map, made from its options.
package com.baidu.mapapi.map;

public class Overlay {
	private final BaiduMap map;
	private final OverlayOptions options;

	Overlay(BaiduMap map, OverlayOptions options) {
		this.map = map;
		this.options = options;
	}

	public OverlayOptions getOptions() {
		return options;
	}

	public void remove() {
		map.overlays.remove(this);
	}
}
