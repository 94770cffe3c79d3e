/*
 * Opens an installed map app at a point by firing a geo: view intent that carries the coordinates
 * and the URL-encoded name as a label. If nothing can handle it, a toast is shown instead.
 */
package com.mobile.ym.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.MRWApplication;

/**
 * 调用地图应用导航到站点
 */
public class NavigationUtils {

	public static void Navigation(LatLng point, String name) {
		Context context = MRWApplication.context();
		Uri uri = Uri.parse("geo:0,0?q=" + point.latitude + "," + point.longitude + "(" + Uri.encode(name) + ")");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The intent is started from the application context, not an activity, so it needs a new
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			ToastUtils.show(context, "未找到可用的地图应用");
			return;
		}
		context.startActivity(intent);
	}
}
