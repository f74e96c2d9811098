package com.go.valdatix.model;

import android.os.Build;

/**
 * What the app reports about itself and the device to the config feed and analytics.
 */
public class DeviceHardware {
	private String appName;
	private String appVersion;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getOs() {
		return "Android";
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getPlatformType() {
		return Build.MANUFACTURER;
	}

	public String getPlatformVersion() {
		return Build.MODEL;
	}
}
