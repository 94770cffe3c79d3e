/*
 * Android service with no behaviour of its own; onBind returns null.
 */
package com.mobile.ym.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NetworkStateService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
