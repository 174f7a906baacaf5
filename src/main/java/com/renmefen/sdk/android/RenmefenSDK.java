/*
 * Keeps one static Context set by sdkInitialize; getApplicationContext returns null until that
 * call has run.
 */
package com.renmefen.sdk.android;

import android.content.Context;

public class RenmefenSDK {
	public static final String UNAUTHORIZED = "Unauthorized";
	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context;

	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

}
