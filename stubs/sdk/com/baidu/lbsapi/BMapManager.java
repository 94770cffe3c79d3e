// Stand-in for the Baidu panorama SDK's BMapManager: the app has no key, so the key check always refuses.
package com.baidu.lbsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

	/** The error the key check reports when no valid key is set. */
	public static final int PERMISSION_DENIED = -300;

	public BMapManager(Context context) {
	}

	/** The engine starts (true); the key check then reports its refusal to the listener. */
	public boolean init(final MKGeneralListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPermissionState(PERMISSION_DENIED);
			}
		});
		return true;
	}
}
