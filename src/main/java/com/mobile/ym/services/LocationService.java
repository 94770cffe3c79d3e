/*
 * Wraps one LocationClient, built with the default options at construction. Listeners go through
 * registerListener(), which refuses null. start() and stop() check isStarted() first, so repeated
 * calls are harmless.
 */
package com.mobile.ym.services;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务：整个应用共用一个 LocationClient
 */
public class LocationService {

	private LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption());
	}

	/**
	 * 默认定位参数：高精度、bd09ll坐标、每5秒定位一次、需要地址
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll returns latitude and longitude in the bd09 system, the same system as
		// SiteEntity's coordinates.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		return option;
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			// Returns false instead of registering null, so the caller can tell that nothing was
			// added.
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
