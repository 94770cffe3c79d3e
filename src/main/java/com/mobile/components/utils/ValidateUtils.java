/*
 * Checks a mobile number: the whole string must be "1" followed by exactly ten digits (matches
 * requires a full match), and null gives false.
 */
package com.mobile.components.utils;

public class ValidateUtils {

	/**
	 * 手机号码：1开头的11位数字
	 */
	public static boolean isMobile(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
