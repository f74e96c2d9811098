/*
 * Reports each activity start and stop to Urban Airship analytics, then forwards the same call to
 * the base tracker's shared instance, which getInstance creates before building this subclass
 * singleton.
 */
package com.go.valdatix.news.analytics;

import android.app.Activity;
import android.app.Application;

import com.go.valdatix.util.Log;
import com.urbanairship.UAirship;

public class TrackingManager extends com.go.valdatix.analytics.TrackingManager {

	/**
	 * Hides the base class's static field of the same name, so the overrides forward through the
	 * qualified base field, not this one.
	 */
	protected static TrackingManager manager = null;
	
	protected TrackingManager(Application application) {
		super(application);
	}
	
	public static TrackingManager getInstance(Application application) {
		if(manager==null) {
			com.go.valdatix.analytics.TrackingManager.getInstance(application);
			manager = new TrackingManager(application);
		}
		return manager;
	}
	
	@Override
	public void trackStartActivity(Activity activity) {
		Log.d("TrackingManager", "Tracking start analytics");
		UAirship.shared().getAnalytics().activityStarted(activity);
		com.go.valdatix.analytics.TrackingManager.manager.trackStartActivity(activity);
	}

	@Override
	public void trackStopActivity(Activity activity) {
		Log.d("TrackingManager", "Tracking stop analytics");
		UAirship.shared().getAnalytics().activityStopped(activity);
		com.go.valdatix.analytics.TrackingManager.manager.trackStopActivity(activity);
	}
}
