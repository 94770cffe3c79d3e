/*
 * Reports whether external storage is usable: true only when its state is MEDIA_MOUNTED, so a
 * read-only mount gives false.
 */
package com.mobile.ym.utils;

import android.os.Environment;

public class HaveSdCard {

	/**
	 * 判断是否存在SDCard
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
