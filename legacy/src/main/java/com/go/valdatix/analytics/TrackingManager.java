/*
 * Forwards each tracking call to two trackers, OmnitureTracker first and then ComScoreTracker.
 * getInstance builds the manager once, and its constructor obtains both tracker singletons into
 * static fields; getTracker returns that manager or throws if it has not been built. Methods
 * taking an Activity first run sanityMethodCheck, which rejects a null activity and builds the
 * manager from the activity's Application when needed, so they work even before getInstance. The
 * Context overloads and the media methods skip that check and rely on the trackers already being
 * set.
 */
package com.go.valdatix.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.go.valdatix.model.Analytics;
import com.go.valdatix.model.AnalyticsVideo;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.util.Log;

public class TrackingManager implements ITracker {
    protected static final String TAG = "TrackingManager";

    /**
     * Event type codes passed to trackVideoView; OmnitureTracker switches on these exact values.
     */
    public static final int VIDEO_START_EVENT = 1;
    public static final int VIDEO_END_EVENT = 2;
    public static final int VIDEO_PLAY_EVENT = 3;
    public static final int VIDEO_STOP_EVENT = 4;

    /**
     * Set by the constructor; sanityMethodCheck reads it to decide whether the manager still has
     * to be built.
     */
    private static boolean isInitialized = false;
    protected static TrackingManager manager;
    /**
     * Static, so every TrackingManager instance, including one made by a subclass through the
     * protected constructor, shares the same two trackers.
     */
    private static OmnitureTracker omnitureTracker;
    private static ComScoreTracker comScoreTracker;


    /**
     * The null checks keep any tracker already obtained, so building a second instance does not
     * replace them.
     */
    protected TrackingManager(Application applicationContext){
        if(omnitureTracker == null){
            omnitureTracker = OmnitureTracker.getInstance(applicationContext);
        }
        if(comScoreTracker == null){
            comScoreTracker = ComScoreTracker.getInstance(applicationContext);
        }
        isInitialized = true;
    }

    /**
     * Throws NullPointerException naming the calling method when activity is null; otherwise
     * builds the manager from activity.getApplication() if needed, so the tracker fields are set
     * before forwarding.
     */
    private static void sanityMethodCheck(Activity activity, String methodName){
        if(activity == null){
            throw new NullPointerException("[" + methodName + "] Activity for tracking manager cannot be null");
        }
        if(!isInitialized){
            TrackingManager.getInstance(activity.getApplication());
        }
    }

    /**
     * Lazy singleton with no locking; later Application arguments are ignored.
     */
    public static TrackingManager getInstance(Application applicationContext){
        if(manager == null){
            manager = new TrackingManager(applicationContext);
        }
        return manager;
    }

    /**
     * Declared to throw Exception, but the only exception thrown is NullPointerException before
     * getInstance has run.
     */
    public static TrackingManager getTracker() throws Exception{
        if(manager == null){
            throw new NullPointerException("Tracker is not yet initialized, call getInstance() first.");
        }
        return manager;
    }

    @Override
    public void trackVideoView(Activity activity, AnalyticsVideo analytics, int eventType){
        sanityMethodCheck(activity, "trackVideoView");
        // A null analytics is dropped after the activity check, so nothing is logged or sent.
        if(analytics != null){
            Log.d(TAG, "Tracking video analytics: " + analytics + ", eventType: " + eventType);
            omnitureTracker.trackVideoView(activity, analytics, eventType);
            comScoreTracker.trackVideoView(activity, analytics, eventType);
        }
    }


    //For analytics tracking
    @Override
    public void trackPageView(Activity activity, Analytics analytics){
        sanityMethodCheck(activity, "trackPageView");
        if(analytics != null){
            Log.d(TAG, "Tracking pageview analytics: " + analytics);
            omnitureTracker.trackPageView(activity, analytics);
            comScoreTracker.trackPageView(activity, analytics);
        }
    }

    @Override
    public void trackPageView(Context activity, Analytics analytics){
        // No activity check runs here, so this needs the trackers already set by getInstance or an
        // earlier Activity call.
        if(analytics != null){
            Log.d(TAG, "Tracking pageview analytics: " + analytics);
            omnitureTracker.trackPageView(activity, analytics);
            comScoreTracker.trackPageView(activity, analytics);
        }
    }

    @Override
    public void trackPageView(Activity activity, String viewName){
        sanityMethodCheck(activity, "trackPageView");
        Log.d(TAG, "Tracking pageview: " + viewName);
        omnitureTracker.trackPageView(activity, viewName);
        comScoreTracker.trackPageView(activity, viewName);
    }

    @Override
    public void trackEvent(Context context, String eventName){
        // Same precondition as the Context page view: no initialization happens on this path.
        Log.d(TAG, "Tracking events: " + eventName);
        omnitureTracker.trackEvent(context,eventName);
        comScoreTracker.trackEvent(context, eventName);
    }
    @Override
    public void trackEvent(Activity activity, String eventName){
        sanityMethodCheck(activity, "trackEvent");
        Log.d(TAG, "Tracking events: " + eventName);
        omnitureTracker.trackEvent(activity, eventName);
        comScoreTracker.trackEvent(activity, eventName);
    }

    @Override
    public void trackViewArticle(Activity activity, IRssFeedItem article){
        sanityMethodCheck(activity, "trackViewArticle");
        Log.d(TAG, "Tracking article: " + article);
        // A null article is still forwarded; OmnitureTracker ignores it when it or its Analytics
        // is null.
        omnitureTracker.trackViewArticle(activity, article);
        comScoreTracker.trackViewArticle(activity, article);
    }

    @Override
    public void trackStartActivity(Activity activity) {
        sanityMethodCheck(activity, "trackPageView");
        Log.d(TAG, "Tracking activity start");
        // Both trackers receive lifecycle calls; in OmnitureTracker only start and stop send
        // anything.
        omnitureTracker.trackStartActivity(activity);
        comScoreTracker.trackStartActivity(activity);
    }

    @Override
    public void trackStopActivity(Activity activity) {
        sanityMethodCheck(activity, "trackPageView");
        Log.d(TAG, "Tracking activity stop");
        omnitureTracker.trackStopActivity(activity);
        comScoreTracker.trackStopActivity(activity);
    }

    @Override
    public void trackResumeActivity(Activity activity) {
        sanityMethodCheck(activity, "trackPageView");
        Log.d(TAG, "Tracking activity resume");
        omnitureTracker.trackResumeActivity(activity);
        comScoreTracker.trackResumeActivity(activity);
    }

    @Override
    public void trackPauseActivity(Activity activity) {
        sanityMethodCheck(activity, "trackPageView");
        Log.d(TAG, "Tracking activity pause");
        omnitureTracker.trackPauseActivity(activity);
        comScoreTracker.trackPauseActivity(activity);
    }

    @Override
    public void trackAppState(Activity activity, String states) {
        sanityMethodCheck(activity, "trackPageView");
        Log.d(TAG, "Tracking application state: " + states);
        omnitureTracker.trackAppState(activity, states);
        comScoreTracker.trackAppState(activity, states);
    }

    @Override
    public void trackEventWithConnectionSpeed(Activity activity, String eventName) {
        sanityMethodCheck(activity, "trackPageView");
        Log.d(TAG, "Tracking connection speed: " + eventName);
        // The connection check happens inside each tracker; OmnitureTracker picks the event name
        // from the network state.
        omnitureTracker.trackEventWithConnectionSpeed(activity, eventName);
        comScoreTracker.trackEventWithConnectionSpeed(activity, eventName);
    }

    @Override
    public void startMedia(String name, double length, String playerName) {
        // Media calls forward with no activity check, so they need the trackers already set.
        omnitureTracker.startMedia(name, length, playerName);
        comScoreTracker.startMedia(name, length, playerName);
    }

    @Override
    public void playMedia(String name, double offset) {
        omnitureTracker.playMedia(name, offset);
        comScoreTracker.playMedia(name, offset);
    }

    @Override
    public void stopMedia(String name, double offset) {
        omnitureTracker.stopMedia(name, offset);
        comScoreTracker.stopMedia(name, offset);
    }

    @Override
    public void endMedia(String name, double offset) {
        omnitureTracker.endMedia(name, offset);
        comScoreTracker.endMedia(name, offset);
    }

}
