/*
 * Application subclass whose onCreate adds nothing beyond the framework's default startup.
 */
package com.obnotix;

import android.app.Application;

public class CrashApplication  extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
