// Stand-in for the Baidu Map SDK overlay options (a renderer, not available here): describes what to add to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay(BaiduMap map);
}
