/*
 * Shared constants: coordinate-type names for Baidu map location settings and a non-final array of
 * five float weights.
 */
package com.mobile.ym.utils;

public class Utils {
	/**BD09LL  百度地图使用的坐标系*/	
	public static final String CoorType_BD09LL = "bd09ll";
	/**BD09MC  百度墨卡托坐标系*/
	public static final String CoorType_BD09MC = "bd09";
	/**	GCJ02  国测局坐标系*/
	public static final String CoorType_GCJ02= "gcj02";
	
	public static float[] EARTH_WEIGHT = new float[] {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
}
