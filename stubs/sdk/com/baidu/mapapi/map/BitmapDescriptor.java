// Stand-in for the Baidu Map SDK icon (a renderer, not available here): holds a drawable id, decoded only when asked.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public Bitmap getBitmap() {
		return BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resourceId);
	}
}
