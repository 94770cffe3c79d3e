/*
 * Application subclass exposing a mutable static version name that starts as "1".
 */
package com.mobile.components.commons;

import android.app.Application;

public class BaseApplication extends Application{
	/**
	 * 系统版本号
	 */
	public static String mVersionName = "1";  
}
