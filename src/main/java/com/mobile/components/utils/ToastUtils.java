/*
 * Shows a short Toast, and silently skips a null context or an empty message (TextUtils.isEmpty
 * covers both null and "").
 */
package com.mobile.components.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * 显示短提示；页面已关闭(context为null)或没有内容时不显示
	 */
	public static void show(Context context, String msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
