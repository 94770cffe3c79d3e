/*
 * Lazily created singleton that holds the application context and reads the screen width in pixels
 * from the display metrics on each call.
 */
package com.mobile.components.commons.CustomControls;

import android.content.Context;

/**
 * 屏幕尺寸工具(单例)
 */
public class ScreenTools {

	/**
	 * Created on the first call to instance; later calls ignore their context argument.
	 */
	private static ScreenTools mScreenTools;
	private final Context mContext;

	private ScreenTools(Context context) {
		// The application context is kept so the singleton doesn't hold on to an Activity.
		mContext = context.getApplicationContext();
	}

	public static ScreenTools instance(Context context) {
		if (mScreenTools == null) {
			mScreenTools = new ScreenTools(context);
		}
		return mScreenTools;
	}

	/**
	 * @return 屏幕宽度(像素)
	 */
	public int getScreenWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}
}
