// Stand-in for the Baidu Map SDK icon factory (a renderer, not available here): icons from drawable ids.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
