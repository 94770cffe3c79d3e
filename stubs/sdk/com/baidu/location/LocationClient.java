// Stand-in for the Baidu location SDK's LocationClient: the device position comes from system property "device.location" ("lat,lon", BD-09).
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		// Here start() hands a fix to listeners at once, inside the call. The SDK's client locates
		// the device and reports back later.
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started) {
			deliver();
		}
	}

	/** Hands the device's current network fix to every registered listener. */
	private void deliver() {
		String[] latLon = System.getProperty("device.location", "22.5405,113.9345").split(",");
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			BDLocation location = new BDLocation();
			location.setLatitude(Double.parseDouble(latLon[0].trim()));
			location.setLongitude(Double.parseDouble(latLon[1].trim()));
			location.setLocType(BDLocation.TypeNetWorkLocation);
			listener.onReceiveLocation(location);
		}
	}
}
