/*
 * Builds the process-wide services once and hands them out: a location service, a device
 * description stamped with the app's analytics name and version, and an image loader looked up
 * from its own shared instance on each call. getInstance is synchronized, so concurrent first
 * calls still create a single set.
 */
package com.go.valdatix.services;

import android.app.Application;

import com.fedorvlasov.lazylist.ImageLoader;
import com.go.valdatix.app.R;
import com.go.valdatix.model.DeviceHardware;
import com.go.valdatix.util.AppUtility;

/**
 * The app's shared services, one set per process: location, device description and image loader.
 */
public class ApplicationServices {

	private static ApplicationServices instance;

	private final Application mApplication;
	private final LocationService mLocationService;
	private final DeviceHardware mDeviceHardware;

	private ApplicationServices(Application application) {
		mApplication = application;
		mLocationService = new LocationService(application);
		mDeviceHardware = new DeviceHardware();
		mDeviceHardware.setAppName(application.getString(R.string.app_name_analytics));
		mDeviceHardware.setAppVersion(AppUtility.getVersionName(application));
	}

	/**
	 * Only the first caller's application is used; the argument of every later call is ignored.
	 */
	public static synchronized ApplicationServices getInstance(Application application) {
		if (instance == null) {
			instance = new ApplicationServices(application);
		}
		return instance;
	}

	public LocationService getLocationService() {
		return mLocationService;
	}

	public DeviceHardware getDeviceHardware() {
		return mDeviceHardware;
	}

	public ImageLoader getImageLoaderService() {
		return ImageLoader.getInstance(mApplication);
	}
}
