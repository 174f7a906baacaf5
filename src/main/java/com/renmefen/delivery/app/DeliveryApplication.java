package com.renmefen.delivery.app;

import android.app.Application;

import com.renmefen.sdk.android.RenmefenSDK;

/**
 * The app's start: hands the application context to the SDK before the first screen reads its
 * preferences.
 */
public class DeliveryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity is created, and only the application context is passed.
        RenmefenSDK.sdkInitialize(getApplicationContext());
    }
}
