/*
 * Reads the running app's own version name and version code from PackageManager, looked up by the
 * context's package name.
 */
package com.mobile.components.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AndroidVersionUtils {
	
	/**
	 * A null context gives a fixed default name without any lookup. A failed package lookup
	 * returns a fixed message string instead of throwing.
	 */
	public static String getVersionName(Context context)
	{
		try {
			String versionName = null;
			if(context == null){
				versionName = "1.0.0";
			}else{
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionName =  pi.versionName;
			}
			return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "没有获取到信息";
		}
	}
	
	
	/**
	 * There is no null check here, so a null context throws NullPointerException. A failed lookup
	 * falls through and returns 0.
	 */
	public static int getVersionCode(Context context) 
	{
		try {
			int versionCode = 0;
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
			return versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	

}
