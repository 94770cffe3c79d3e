/*
 * Matches module flag strings against the fixed codes "Y" and "Z"; null gives false.
 */
package com.mobile.ym.utils;

public class ModelUtil {
	/**
	 * 真
	 */
	public static final String TRUE = "Y";
	public static final String ZL = "Z";
	
	public static boolean isTrue(String module) {
		return TRUE.equals(module);
	}
	
	public static boolean isZL(String module) {
		return ZL.equals(module);
	}
	
}
