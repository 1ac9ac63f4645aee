package com.alibaba.sdk.android.msf.application;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.AlibabaSDK;

/**
 * The verification part's application: keeps the application context for the part's classes and
 * starts the SDK (sign-in, gateway, resources by name).
 */
public class MasterApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		AlibabaSDK.asyncInit(this);
	}

	public static Context getContext() {
		return context;
	}
}
