/*
 * Reports page views, custom link events, activity start/stop and video playback to the ADMS
 * measurement and media measurement libraries. The private constructor, reached only through
 * getInstance, configures both shared library objects once and fills the static fields (report
 * suite, server, station id, analytics app name, device hardware) that the tracking methods read
 * afterward. Page views are built as a Hashtable of variables and sent with track, and events go
 * out as custom links through trackLink. Video events arrive through trackVideoView and drive an
 * open, play, stop and close sequence on the media object.
 */
package com.go.valdatix.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.adobe.adms.mediameasurement.ADMS_MediaMeasurement;
import com.go.valdatix.app.R;
import com.go.valdatix.model.Analytics;
import com.go.valdatix.model.AnalyticsVideo;
import com.go.valdatix.model.DeviceHardware;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.services.ApplicationServices;
import com.go.valdatix.util.AppUtility;

import java.util.Hashtable;

public class OmnitureTracker implements ITracker {
    /**
     * Library objects and device data are static and shared, so once measurement is set a second
     * constructor call skips all setup.
     */
    private static ADMS_Measurement measurement;
    private static ADMS_MediaMeasurement mediaMeasurement;
    /**
     * Starts empty and is filled from resources in the constructor; pageName, prop5, prop6, prop26
     * and every event name concatenate it.
     */
    private static String ANALYTICS_APP_NAME = "";
    private static DeviceHardware mDevice;
    private static OmnitureTracker instance;

    //core analytics data
    private static String TRACKING_RSID = "";
    private static String TRACKING_SERVER = "";
    /**
     * Station id read from resources; it is the leading segment of every page name, hier1 string
     * and event name built below.
     */
    private static String SKIN_STATION_ID = "";

    private OmnitureTracker(Application applicationContext){
        // The guard on measurement makes configuration run at most once per process.
        if(measurement == null){
            ANALYTICS_APP_NAME = applicationContext.getResources().getString(R.string.app_name_analytics);
            SKIN_STATION_ID = applicationContext.getResources().getString(R.string.station);
            measurement = ADMS_Measurement.sharedInstance(applicationContext);

            // Debug builds report to the QA suite with debug logging on
            boolean useTestServer = false;
            // Either check is enough to pick the QA report suite and server and turn on library
            // debug logging; otherwise the PROD values are used and logging stays off.
            if(AppUtility.signedWithDebugKey(applicationContext) || AppUtility.isDebuggable(applicationContext)){
                useTestServer = true;
                TRACKING_RSID = applicationContext.getResources().getString(R.string.omniture_report_suite_QA);
                TRACKING_SERVER = applicationContext.getResources().getString(R.string.omniture_tracking_server_QA);
            }else{
                TRACKING_RSID = applicationContext.getResources().getString(R.string.omniture_report_suite_PROD);
                TRACKING_SERVER = applicationContext.getResources().getString(R.string.omniture_tracking_server_PROD);
            }
            measurement.setDebugLogging(useTestServer);
            // Configure ADMS_Measurement
            measurement.configureMeasurement(TRACKING_RSID, TRACKING_SERVER);
            // A missing app version or app name on the device object is filled in here, so the
            // a.AppID value and the format strings below have both.
            mDevice = ApplicationServices.getInstance(applicationContext).getDeviceHardware();

            if (mDevice.getAppVersion() == null) {
                mDevice.setAppVersion(AppUtility.getVersionName(applicationContext));
            }
            if (mDevice.getAppName() == null) {
                mDevice.setAppName(ANALYTICS_APP_NAME);
            }
            // Create  context data hashtables
            Hashtable<String,Object> contextData = new Hashtable<String,Object>();
            // Add key/values pairs
            contextData.put("a.AppID", mDevice.getAppName() + "(" + mDevice.getAppVersion() + ")");
            // Persistent context data is attached to later hits, so a.AppID, e.g. "MyApp(1.2)" for
            // name MyApp and version 1.2, goes with page views and links.
            measurement.setPersistentContextData(contextData);
            measurement.setCurrencyCode("USD");

            //For media measurements
            mediaMeasurement = ADMS_MediaMeasurement.sharedInstance();
            // Maps media context keys to report variables: the media name fills eVar2 and prop3,
            // content type fills prop4, a view counts as event1 and a completed play as event11.
            Hashtable<String,Object> mediaContextMapping = new Hashtable<>();
            mediaContextMapping.put("a.media.name", "eVar2,prop3");
            mediaContextMapping.put("a.contentType", "prop4");
            mediaContextMapping.put("a.media.view", "event1");
            mediaContextMapping.put("a.media.complete", "event11");
            mediaMeasurement.contextDataMapping = mediaContextMapping;
            // Milestone events are requested at 25, 50 and 75 percent of the media length.
            mediaMeasurement.trackMilestones = "25,50,75";
        }
    }

    /**
     * Lazy singleton with no locking; the first caller's Application configures everything and
     * later arguments are ignored.
     */
    public static OmnitureTracker getInstance(Application applicationContext){
        if(instance == null){
            instance = new OmnitureTracker(applicationContext);
        }
        return instance;
    }

    @Override
    public void startMedia(String mediaName, double ms, String playerName){
        // Opening registers the name with its length and player name; playback then starts at
        // offset 0 so the first play is tracked at once.
        mediaMeasurement.open(mediaName, ms, playerName);
        playMedia(mediaName, 0.0);
    }

    @Override
    public void playMedia(String mediaName, double ms){
        // Each play also sends a track for that media name, so a resume after a stop is reported
        // as well.
        mediaMeasurement.play(mediaName, ms);
        mediaMeasurement.track(mediaName);
    }

    @Override
    public void stopMedia(String mediaName, double ms){
        mediaMeasurement.stop(mediaName, ms);
    }

    @Override
    public void endMedia(String mediaName, double ms){
        // Stops at the final offset before closing so the played span is recorded, then sends a
        // track for the closed media.
        stopMedia(mediaName, ms);
        mediaMeasurement.close(mediaName);
        mediaMeasurement.track(mediaName);
    }


    @Override
    public void trackStartActivity(Activity activity){
        // Only start and stop reach the library here; stopActivity takes no activity argument.
        measurement.startActivity(activity);
    }

    @Override
    public void trackStopActivity(Activity activity){
        measurement.stopActivity();
    }

    @Override
    public void trackResumeActivity(Activity activity) {
    }

    @Override
    public void trackPauseActivity(Activity activity) {
    }

    @Override
    public void trackAppState(Activity activity, String states) {

    }

    @Override
    public void trackVideoView(Activity activity, AnalyticsVideo analytics, int eventType) {
        // Codes come from the TrackingManager constants and any other value is ignored. Start uses
        // offset 0 and the video's prop18 value as player name; the other cases pass the current
        // offset.
        switch(eventType){
            case TrackingManager.VIDEO_START_EVENT:
                startMedia(analytics.getPageName(), 0.0, analytics.getVideoStartProp18());
                break;
            case TrackingManager.VIDEO_END_EVENT:
                endMedia(analytics.getPageName(), analytics.getOffset());
                break;
            case TrackingManager.VIDEO_PLAY_EVENT:
                playMedia(analytics.getPageName(), analytics.getOffset());
                break;
            case TrackingManager.VIDEO_STOP_EVENT:
                stopMedia(analytics.getPageName(), analytics.getOffset());
                break;
        }
    }

    @Override
    public void trackPageView(Activity activity, Analytics analytics) {
        // Hands the application context to the Context overload; the activity itself is not used
        // further.
        trackPageView(activity.getApplicationContext(), analytics);
    }

    @Override
    public void trackPageView(Context activity, Analytics analytics) {
        // contextData is sent empty; every value travels in variables.
        Hashtable<String,Object> contextData = new Hashtable<String,Object>();
        Hashtable<String,Object> variables = new Hashtable<String,Object>();

        String formatEventName = "%s/News/Android/%s/%s/%s/%s/%s";
        // Example: station S, platform type P, platform version 9, OS 13, app version 1.2 and
        // hier1 Home give "S/News/Android/P/9/13/1.2/Home".
        String viewNameHierStr = String.format(formatEventName, SKIN_STATION_ID, mDevice.getPlatformType(), mDevice.getPlatformVersion(), mDevice.getOsVersion(), mDevice.getAppVersion(), analytics.getHier1());

        variables.put("pageName", analytics.getPageName());
        variables.put("hier1", viewNameHierStr);
        variables.put("prop1", analytics.getProp1());
        variables.put("prop4", analytics.getProp4());
        variables.put("prop5", analytics.getProp5());
        variables.put("prop6", analytics.getProp6());
        variables.put("prop18", analytics.getProp18());
        variables.put("prop26", analytics.getProp26());
        variables.put("eVar10", analytics.getEvar10());
        variables.put("eVar16", analytics.getEvar16());

        measurement.track(contextData,variables);
    }

    @Override
    public void trackPageView(Activity activity, String viewName) {
        Analytics analytics = new Analytics();
        // Any exception, including the one from indexOf on a null viewName, is swallowed so a
        // tracking problem does not reach the caller.
        try{
            String pageName = SKIN_STATION_ID + "/" + ANALYTICS_APP_NAME + "/android/" + viewName;
            String hier1 = viewName;
            int firstSlashIndex = viewName.indexOf("/");
            // Example: "Sports/Local" gives sectionLevel1 "Sports/" with the slash kept and
            // sectionLevel4 "/Local" with the slash included; a name with no slash keeps itself as
            // level 1 and an empty level 4.
            String sectionLevel1 = viewName, sectionLevel4 = "";
            if(firstSlashIndex != -1) {
                sectionLevel1 = viewName.substring(0, firstSlashIndex+1);
                sectionLevel4 = viewName.substring(firstSlashIndex, viewName.length());
            }
            // URLs get their slashes replaced so they are not split into sections
            if (viewName.startsWith("http")){
                sectionLevel1 = viewName.replace("/", "|");
                sectionLevel4 = sectionLevel1;
            }

            analytics.setPageName(pageName);
            analytics.setHier1(hier1);
            analytics.setProp1(SKIN_STATION_ID);
            analytics.setProp4(sectionLevel4);
            analytics.setProp5(SKIN_STATION_ID + "/" + ANALYTICS_APP_NAME);
            analytics.setProp6(SKIN_STATION_ID + "/" + ANALYTICS_APP_NAME + "/android");
            analytics.setProp26(SKIN_STATION_ID + "/" + ANALYTICS_APP_NAME + "/android/" + sectionLevel1);
            analytics.setEvar10(SKIN_STATION_ID);
            analytics.setEvar16(pageName);
            // Goes through the Activity overload, which passes the application context on to the
            // Context overload.
            trackPageView(activity, analytics);
        }catch(Exception e){
            // Tracking failures are ignored
        }
    }

    @Override
    public void trackEvent(Context context, String eventName) {
        Hashtable<String,Object> contextData = new Hashtable<String,Object>();

        // The app name is concatenated into the pattern, so only station, device fields and event
        // name are substituted; e.g. station S, app A, event Share give
        // "S/A/Android/P/9/13/1.2/Share".
        String formatEventName = "%s/" + ANALYTICS_APP_NAME + "/Android/%s/%s/%s/%s/%s";
        String eventNameStr = String.format(formatEventName, SKIN_STATION_ID, mDevice.getPlatformType(), mDevice.getPlatformVersion(), mDevice.getOsVersion(), mDevice.getAppVersion(), eventName);
        // Sent as a custom link of type "o" with empty context data and null for the first and
        // last arguments.
        measurement.trackLink(null, "o", eventNameStr, contextData, null);
    }

    @Override
    public void trackEvent(Activity activity, String eventName) {
        trackEvent(activity.getApplicationContext(), eventName);
    }

    @Override
    public void trackEventWithConnectionSpeed(Activity activity, String eventName) {
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();

        String eventNameStr;
        // Wifi is checked before mobile, so a device with both reports the Wifi event; eventName
        // is not part of the name sent.
        if (AppUtility.haveWifiConnection(activity)) {
            eventNameStr = SKIN_STATION_ID + "/" + ANALYTICS_APP_NAME + "/Android/AppStartWifiConnection";
        } else if (AppUtility.haveMobileConnection(activity)) {
            eventNameStr = SKIN_STATION_ID + "/" + ANALYTICS_APP_NAME + "/Android/AppStartCarrierConnection";
        } else {
            eventNameStr = SKIN_STATION_ID + "/" + ANALYTICS_APP_NAME + "/Android/AppStartNoConnection";
        }

        measurement.trackLink(null, "o", eventNameStr, contextData, null);
    }

    @Override
    public void trackViewArticle(Activity activity, IRssFeedItem article){
        // Articles without an Analytics object are skipped without sending anything.
        if(article != null && article.getAnalytics() != null){
            Analytics analytics = article.getAnalytics();
            trackPageView(activity, analytics);
        }
    }

}
