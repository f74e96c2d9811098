package com.go.valdatix.news;

import android.app.Application;

import com.go.valdatix.services.ApplicationServices;

/**
 * The news app's Application: sets up the shared services at start.
 */
public class CustomNewsApplication extends Application {

	/** True in the build for the Amazon app store; the config feed is asked for that market. */
	public static boolean isForAmazonMarket = false;

	@Override
	public void onCreate() {
		super.onCreate();
		ApplicationServices.getInstance(this);
	}
}
