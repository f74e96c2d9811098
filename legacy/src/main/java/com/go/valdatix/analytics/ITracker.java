/*
 * Defines the contract every analytics backend implements: activity lifecycle and app-state hooks,
 * page views, named events, article views and the four media steps. Most calls have an Activity
 * form, and page views and events also have a Context form, so backends can route both to one
 * place.
 */
package com.go.valdatix.analytics;

import android.app.Activity;
import android.content.Context;

import com.go.valdatix.model.Analytics;
import com.go.valdatix.model.AnalyticsVideo;
import com.go.valdatix.model.IRssFeedItem;

public interface ITracker {

	public void trackStartActivity(final Activity activity);

	public void trackStopActivity(final Activity activity);

	public void trackResumeActivity(final Activity activity);

	public void trackPauseActivity(final Activity activity);

	public void trackAppState(final Activity activity, String appState);

	/**
	 * videoEvent is an integer code whose meaning each implementation defines; ComScoreTracker
	 * maps 1 to 4 to start, end, play and stop.
	 */
	public void trackVideoView(final Activity activity,
			AnalyticsVideo analyticsObject, int videoEvent);

	/**
	 * Form for callers that have no Activity; the Activity overloads can delegate here.
	 */
	public void trackPageView(final Context context, Analytics analyticsObject);
	
	public void trackPageView(final Activity activity, final String pageName);
	
	public void trackPageView(final Activity activity,
			Analytics analyticsObject);

	public void trackEvent(final Context context, final String eventName);
	
	public void trackEvent(final Activity activity, final String eventName);

	/**
	 * Named like trackEvent, but kept separate so backends can tag connection-speed events
	 * differently.
	 */
	public void trackEventWithConnectionSpeed(final Activity activity,
			final String eventName);

	public void trackViewArticle(final Activity activity,
			IRssFeedItem newsFeedItem);

	// ComScore Specific - wrap start calls
	public void startMedia(String mediaName, double length,
			String partnerSpecificData1);

	// ComScore Specific - wrap play calls
	public void playMedia(String mediaName, double offset);

	// ComScore Specific - wrap stop calls
	public void stopMedia(String mediaName, double offset);

	// ComScore Specific - wrap end calls
	public void endMedia(String mediaName, double length);

}
