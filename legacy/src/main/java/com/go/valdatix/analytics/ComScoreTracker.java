/*
 * Implements ITracker for comScore. Library-wide settings live in static state: the constructor
 * configures comScore and reads the station id only while census is still null. Activity resume
 * and pause become foreground enter and exit. Media start and play mark the user as active, and
 * stop and end mark them inactive. trackVideoView turns integer event codes into those four media
 * calls. The page-view, event and article methods build a name map that uses the station id as a
 * prefix.
 */
package com.go.valdatix.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.comscore.analytics.Census;
import com.comscore.analytics.comScore;
import com.go.valdatix.app.R;
import com.go.valdatix.model.Analytics;
import com.go.valdatix.model.AnalyticsVideo;
import com.go.valdatix.model.IRssFeedItem;

import java.util.HashMap;
import java.util.Map;

public class ComScoreTracker implements ITracker {

	/**
	 * Station id from resources, set once by the constructor and used as the first part of every
	 * event name.
	 */
	private static String SKIN_STATION_ID = "";
	private static ComScoreTracker instance = null;
	/**
	 * Acts as the "already configured" marker: once set, later constructions skip all comScore
	 * setup.
	 */
	private static Census census = null;

	/**
	 * Lazily creates the single tracker; later calls return it and ignore their argument.
	 */
	public static ComScoreTracker getInstance(Application applicationContext) {
		if (instance == null) {
			instance = new ComScoreTracker(applicationContext);
		}
		return instance;
	}

	private ComScoreTracker(Application applicationContext) {
		if (census == null) {
			SKIN_STATION_ID = applicationContext.getResources().getString(
					R.string.station);
			comScore.setAppContext(applicationContext);
			comScore.setAppName(applicationContext.getResources().getString(
					R.string.comscore_appname));
			comScore.setCustomerC2(applicationContext.getResources().getString(
					R.string.comscore_c2_clientId));
			comScore.setPublisherSecret(applicationContext.getResources()
					.getString(R.string.comscore_publisher_hash));
			// The interval argument is 2*60 = 120.
			comScore.enableAutoUpdate(2*60, true);
			census = Census.getInstance();
		}
	}

	@Override
	public void trackStartActivity(Activity activity) {
		// no-op
	}

	@Override
	public void trackStopActivity(Activity activity) {
		// no-op
	}

	@Override
	public void trackResumeActivity(Activity activity) {
		// Called from activity resume so comScore counts the app as in the foreground.
		comScore.onEnterForeground();
	}

	@Override
	public void trackPauseActivity(Activity activity) {
		comScore.onExitForeground();
	}

	@Override
	public void trackAppState(Activity activity, String states) {
		// no-op
	}

	@Override
	public void trackVideoView(Activity activity, AnalyticsVideo videoData,
			int eventType) {
		// 1 = start, 2 = end, 3 = play, 4 = stop
		switch (eventType) {
		case 1:
			startMedia(videoData.getPageName(), 0, videoData.getVideoStartProp18());
			break;
		case 2:
			endMedia(videoData.getPageName(), 0);
			break;
		case 3:
			playMedia(videoData.getPageName(), 0);
			break;
		case 4:
			stopMedia(videoData.getPageName(), 0);
			break;
		}
	}

	@Override
	public void trackPageView(Context context, Analytics analyticsObject) {
		String viewName = analyticsObject.getPageName();
		Map<String, String> options = new HashMap<String, String>();
		options.put("name", viewName);
	}

	@Override
	public void trackPageView(Activity activity, String viewName) {
		Analytics analyticsObject = new Analytics();
		analyticsObject.setPageName(viewName);
		// This resolves to the (Activity, Analytics) overload, which passes the application
		// context on to the (Context, Analytics) one.
		trackPageView(activity, analyticsObject);
	}

	@Override
	public void trackPageView(Activity activity, Analytics analyticsObject) {
		trackPageView(activity.getApplicationContext(), analyticsObject);
	}

	@Override
	public void trackEvent(Context context, String eventName) {
		Map<String, String> options = new HashMap<String, String>();
		// Example: station "S" and event "play" give the name "S.play".
		options.put("name", SKIN_STATION_ID + "." + eventName);
	}

	@Override
	public void trackEvent(Activity activity, String eventName) {
		trackEvent(activity.getApplicationContext(), eventName);
	}

	@Override
	public void trackEventWithConnectionSpeed(Activity activity,
			String eventName) {
		Map<String, String> options = new HashMap<String, String>();
		// Example: station "S" and event "wifi" give "S.connection.wifi".
		options.put("name", SKIN_STATION_ID + ".connection." + eventName);
	}

	@Override
	public void trackViewArticle(Activity activity, IRssFeedItem newsFeedItem) {
		// A null item, or an item without analytics data, is skipped.
		if (newsFeedItem != null && newsFeedItem.getAnalytics() != null) {
			Map<String, String> options = new HashMap<String, String>();
			options.put("name", newsFeedItem.getTitle());
			options.put("pagename", newsFeedItem.getAnalytics().getPageName());
		}
	}

	// ComScore Specific - wrap start calls
	@Override
	public void startMedia(String mediaName, double length,
			String partnerSpecificData1) {
		Map<String, String> options = new HashMap<String, String>();
		options.put("name", SKIN_STATION_ID + ".videoStart." + mediaName);
		// Starting media marks the user as active; playMedia does the same, while stopMedia and
		// endMedia mark them inactive.
		comScore.onUxActive();
	}

	// ComScore Specific - wrap play calls
	@Override
	public void playMedia(String mediaName, double offset) {
		Map<String, String> options = new HashMap<String, String>();
		options.put("name", SKIN_STATION_ID + ".videoPlay." + mediaName);
		comScore.onUxActive();
	}

	// ComScore Specific - wrap stop calls
	@Override
	public void stopMedia(String mediaName, double offset) {
		Map<String, String> options = new HashMap<String, String>();
		options.put("name", SKIN_STATION_ID + ".videoStop." + mediaName);
		comScore.onUxInactive();
	}

	// ComScore Specific - wrap end calls
	@Override
	public void endMedia(String mediaName, double length) {
		Map<String, String> options = new HashMap<String, String>();
		options.put("name", SKIN_STATION_ID + ".videoEnd." + mediaName);
		comScore.onUxInactive();
	}
}
