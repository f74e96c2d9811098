/*
 * Holds the app's runtime configuration as one process-wide instance, built from an Application by
 * load() or getInstance(). The constructor formats a station- and device-specific config URL from
 * string resources, installs placeholder dayparts, navigation and alert center, then starts
 * DownloadTask. In the background the task has RssPullParser fill the instance, picks the current
 * daypart from the parsed DaySchedule and sets the parsed flag; then, on the main thread, it
 * notifies the listener that load() stored. Navigation's add methods and determineCurrentDaypart
 * share the static navItems list, with the home item kept at index 0. Once parsing has finished,
 * later load() calls only re-pick the daypart for the current time and reply at once.
 */
package com.go.valdatix.news.model;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.go.valdatix.model.Analytics;
import com.go.valdatix.model.DeviceHardware;
import com.go.valdatix.news.CustomNewsApplication;
import com.go.valdatix.news.R;
import com.go.valdatix.news.xml.RssPullParser;
import com.go.valdatix.services.ApplicationServices;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Configuration {
    private static final String TAG = "Configuration";
    /**
     * Starts as false in the constructor; being public, it can be changed by any caller that holds
     * the instance.
     */
    public Boolean webPlayerEnable;
    public static final int ALERTCENTER_BREAKING_NEWS_TYPE = 1;
    public static final int ALERTCENTER_LIVE_NEWS_TYPE = 2;

    /**
     * Derived only by setTimezoneID and read by determineCurrentDaypart, which passes it to every
     * schedule slot check.
     */
    private TimeZone mTimezone;
    private DaySchedule daySchedule;
    private String timezoneID;
    private String timezoneOffset;
    private Weather weather;
    private Dayparts dayparts;
    private Navigation navigation;
    private Ads ads;
    private AlertCenter alertCenter;
    private PushNotification pushNotification;
    private String licensesURL;
    private String trafficURL;
    private String feedbackURL;
    private String appRaterURL;
    /**
     * Static debug text that each ScheduleSlot.isNowBetweenDateTime call overwrites with its
     * start, now and end values; determineCurrentDaypart then prefixes the chosen daypart's name
     * and type.
     */
    private static String mDebugInfo;

    // Here we store the config of the app
    private static Context mContext;
    /**
     * Process-wide singleton; the constructor assigns it itself, so DownloadTask's
     * parseConfig(instance) works on the object being built.
     */
    private static Configuration instance;
    /**
     * Static and shared by every Navigation object through addToCategories and addToShows; index 0
     * is reserved for the home item once determineCurrentDaypart(true) has run.
     */
    private static ArrayList<NavigationItem> navItems;
    /**
     * Set by load() before construction and cleared by DownloadTask.onPostExecute, so at most one
     * stored listener is told about a given download.
     */
    private static ConfigurationListener mloadListener;
    private Map<String, StoryInlineLinkRules> storyInlineLinkRules;
    /**
     * False until DownloadTask has parsed the config and chosen the home daypart without an
     * exception; load() uses it to choose between a full rebuild and a quick refresh.
     */
    private boolean mHasBeingParse;
    private DeviceHardware mDevice;

    private Configuration() {
    }

    private Configuration(Application context) {

        if (context == null) {
            new Throwable("Cannot be called with a null application context");
        }
        Log.i(TAG, "Parsing App Config");
        // Published before any download work so that static accessors and the background parser
        // reach this object while it is still being filled.
        instance = this;

        Resources res = context.getResources();
        mHasBeingParse = false;
        // A fresh list for every construction; it must exist before any Navigation.addTo* call,
        // because those calls append to it.
        navItems = new ArrayList<NavigationItem>();

        // Must run before the Navigation creation below, because Navigation's daypartName field
        // initializer reads this static context.
        mContext = context.getApplicationContext();

        // The config contains data for each station
        mDevice = ApplicationServices.getInstance(context).getDeviceHardware();
        String configUrl = res.getString(R.string.configUrl_PROD);
        String station = res.getString(R.string.station);
        // Either a debug signing key or the debuggable flag switches to the QA template, and
        // test=true is appended before formatting, so the QA template needs the same placeholders
        // as the production one.
        if (AppUtility.signedWithDebugKey(mContext) || AppUtility.isDebuggable(mContext)) {
            configUrl = res.getString(R.string.configUrl_QA); // debug builds receive QA data
            configUrl += "&test=true";
        }
        String marketName = CustomNewsApplication.isForAmazonMarket ? "amazon" : "google";
        // Arguments are supplied in this order: station, app name, lowercased OS, platform type,
        // platform version, OS version, app version and market; the resource template must consume
        // them in that order, and Formatter ignores any it does not use.
        configUrl = String.format(configUrl, station, mDevice.getAppName(), mDevice.getOs().toLowerCase(),
                mDevice.getPlatformType(), mDevice.getPlatformVersion(), mDevice.getOsVersion(),
                mDevice.getAppVersion(), marketName);

        webPlayerEnable = false;
        // A default built from the website resource; setAppRaterURL can replace it.
        appRaterURL = res.getString(R.string.websiteURL) + "/apps";
        storyInlineLinkRules = new HashMap<>();

        // CAUTION!!!!: This the HOME page of the Application ONLY!!!!!
        Daypart currentDaypart = new Daypart();
        // A placeholder home daypart that stays current until determineCurrentDaypart picks one
        // from the parsed schedule; its feedURL is left null and its fragmentType keeps the class
        // default.
        currentDaypart.name = "Afternoon Edition";
        currentDaypart.type = "Afternoon";
        currentDaypart.sections = "top news,featured";
        dayparts = new Dayparts();
        dayparts.daypartMap.put("Afternoon", currentDaypart);
        dayparts.currentDaypart = currentDaypart;
        navigation = new Navigation();
        alertCenter = new AlertCenter();

        // FIRE & FORGET async download task
        new DownloadTask().execute(configUrl);
    }

    /**
     * Overwrites nearly every section with fixed sample values: empty ad ids and URLs, three
     * dayparts keyed Morning, Afternoon and Evening with only Morning filled, nine navigation
     * entries, and weather and alert defaults. It needs mContext to be set, because it reads a
     * string resource and creates a Navigation.
     */
    private void useDebugConfigs() {
        // used during DEBUG phase!!
        feedbackURL = "";
        licensesURL = "";
        trafficURL = "";
        timezoneOffset = "";

        storyInlineLinkRules = new HashMap<>();
        Daypart currentDaypart = new Daypart();
        currentDaypart.feedURL = "http://cdn.newsapp.example/stationb/api/app/custom/appPMDaypart?ptnr=android&channel=";
        currentDaypart.name = "Morning Edition";
        currentDaypart.type = "Morning";
        currentDaypart.sections = "top news,featured";

        // Dayparts is an inner class, so this creation binds it to the current Configuration
        // exactly like the constructor's plain creation.
        dayparts = new com.go.valdatix.news.model.Configuration.Dayparts();
        dayparts.daypartMap.put("Morning", currentDaypart);
        // Afternoon and Evening hold empty Daypart objects; if the schedule selects one of them,
        // the home item gets null feed and sections but keeps the default fragment type.
        dayparts.daypartMap.put("Afternoon", new Daypart());
        dayparts.daypartMap.put("Evening", new Daypart());

        ads = new Ads();

        ads.networkId = "";
        ads.playerProfile = "";
        ads.domainName = "";
        ads.videoFallbackId = "";
        ads.displayFallbackId = "";
        ads.adsSection.put("DayPartSplash", new AdSection());

        // This replaces the Navigation without clearing navItems, so the entries added below
        // append to whatever the list already holds.
        navigation = new Navigation();

        navigation.daypartName = mContext.getString(R.string.station_full_name);
        navigation.categoryName = "SECTIONS";
        navigation.showName = "OTHERS";

        navigation.slideshowURL = "http://cdn.newsapp.example/stationa/api/app/custom/appPhotos?section=stationa&ptnr=android&t=rss&app=newsapp";
        navigation.videoURL = "http://cdn.newsapp.example/stationa/api/app/custom/appVideo?section=stationa&ptnr=android&t=rss&app=newsapp";
        // Positions run from 1 to 9 across categories and shows, leaving 0 for the home item that
        // determineCurrentDaypart inserts at the front of navItems.
        navigation.addToCategories("Los Angeles",
                1,
                "CategoryPagerFragments",
                "http://cdn.newsapp.example/stationa/feeds?id=7095551&t=rss&ptnr=android&app=newsapp&p1=analytics",
                "",
                "",
                false,
                false);
        navigation.addToCategories("ESPN Sports",
                2,
                "CategoryPagerFragments",
                "http://cdn.newsapp.example/stationa/sportsFeeds?ptnr=ios",
                "",
                "",
                false,
                true);
        navigation.addToCategories("Entertainment",
                3,
                "CategoryPagerFragments",
                "http://cdn.newsapp.example/stationa/feeds?id=7095588&t=rss&ptnr=android&app=newsapp&p1=analytics",
                "",
                "",
                false,
                false);
        navigation.addToCategories("Healthy Living",
                4,
                "CategoryPagerFragments",
                "http://cdn.newsapp.example/stationa/feeds?id=7098531&t=rss&ptnr=android&app=newsapp&p1=analytics",
                "",
                "",
                false,
                false);
        navigation.addToCategories("Consumer News",
                5,
                "CategoryPagerFragments",
                "http://cdn.newsapp.example/stationa/feeds?id=7095606&t=rss&ptnr=android&app=newsapp&p1=analytics",
                "",
                "",
                false,
                false);
        navigation.addToCategories("Bizarre News",
                6,
                "CategoryPagerFragments",
                "http://cdn.newsapp.example/stationa/feeds?id=7095637&t=rss&ptnr=android&app=newsapp&p1=analytics",
                "",
                "",
                false,
                false);
        navigation.addToShows("ABC News",
                7,
                "CategoryPagerFragments",
                "http://national.newsapp.example/xmldata/feed/channel?sid=16231324&src=ipad&list=national",
                "",
                "http://cdn.newsapp.example/static/app/newsApp/art/newsapp/Navigation-179x58.png",
                false,
                false);
        navigation.addToShows("ESPN",
                8,
                "CategoryPagerFragments",
                "http://cdn.newsapp.example/stationa/sportsFeeds?ptnr=android",
                "",
                "http://cdn.newsapp.example/static/app/newsApp/art/espn/Navigation-179x58.png",
                false,
                true);
        // Marked external, so it is kept in shows but not appended to navItems; only 8 of these 9
        // entries reach the list.
        navigation.addToShows("ABC 7 News",
                9,
                "WebViewFragments",
                "http://www.newsapp.example/stationa/newsteam",
                "",
                "http://cdn.newsapp.example/static/app/newsApp/art/stationa/Navigation-Team-179x58.png",
                true,
                false);
        pushNotification = new PushNotification();
        pushNotification.articleURL = "";
        pushNotification.liveStreamURL = "";
        alertCenter = new AlertCenter();
        alertCenter.feedURL = "http://www.newsapp.example/stationa/api/app/custom/appAlerts?ptnr=ios&;t=rss&app=newsapp";
        weather = new Weather();
        weather.defaultCityId = "77592";
        weather.defaultZipCode = "90001";
        weather.defaultCityName = "Los Angeles, CA";
        weather.currentConditionFeedURL = "http://cdn.newsapp.example/stationa/api/app/custom/wx/xmlAppWXCurrent?ptnr=android&location=&cityId=";
        weather.forecastFeedURL = "http://cdn.newsapp.example/stationa/api/app/custom/wx/xmlAppWXConfig?ptnr=android";
    }

    /**
     * True until a download has finished successfully or a caller marks the config as parsed
     * through setHasBeingParsed(true).
     */
    public boolean isParsable() {
        return !mHasBeingParse;
    }

    public void setHasBeingParsed(boolean hasRead) {
        mHasBeingParse = hasRead;
    }

    public static void load(Application context, ConfigurationListener loadListener) {
        // The check passes only when an instance exists and its download has completed; every
        // other case takes the clean-loading branch.
        if (instance != null && (instance == null || instance.mHasBeingParse)) {
            Log.d(TAG, "Partial loading of configuration file instance: " + instance);
            try {
                // Passing false overwrites index 0 rather than inserting, which re-evaluates the
                // schedule against the current clock, so a cached config can move from one daypart
                // to another; the listener is called synchronously on the caller's thread.
                instance.determineCurrentDaypart(false);
                if (loadListener != null) {
                    loadListener.onParsingComplete(instance);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error loading config", e);
                if (loadListener != null) {
                    loadListener.onParsingError(e);
                }
            }
        } else {
            Log.d(TAG, "Clean loading of configuration file instance: " + instance);
            try {
                // Stored statically before construction so that the asynchronous DownloadTask can
                // find it; a second load() during a running download replaces it and starts
                // another construction.
                mloadListener = loadListener;
                instance = new Configuration(context);
            } catch (Exception e) {
                // Only the synchronous part of construction, such as resource lookups and URL
                // formatting, can fail here; parse and network errors reach the listener later
                // through DownloadTask.
                Log.e(TAG, "Error creating config", e);
                if (loadListener != null) {
                    loadListener.onParsingError(e);
                }
            }
        }
    }

    /**
     * Creates the instance without storing a listener, so a download started here reports only to
     * a listener that is already stored, if any; the returned object may not be parsed yet.
     */
    public static Configuration getInstance(Application context) {
        if (instance == null) {
            instance = new Configuration(context);
        }
        return instance;
    }

    /**
     * With IgnoreException true, this returns the instance even when it is null instead of
     * throwing.
     */
    public static Configuration shared(boolean IgnoreException) throws IllegalAccessException {
        if (instance == null && !IgnoreException) {
            throw new IllegalAccessException("instance cannot be null, call the static load() function first");
        } else {
            return instance;
        }
    }

    public Uri getVideoCategoryUri() {
        return Uri.parse(navigation.videoURL);
    }

    public Uri getSlideShowCategoryUri() {
        return Uri.parse(navigation.slideshowURL);
    }

    /**
     * getNavigationList and getNavItems both hand back the same static list itself, so changes
     * made by callers are seen everywhere.
     */
    public ArrayList<NavigationItem> getNavigationList() {
        return navItems;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    public Map<String, StoryInlineLinkRules> getStoryInlineLinkRules() {
        return storyInlineLinkRules;
    }

    /**
     * Rules are keyed by pattern, so a repeated pattern replaces the earlier rule, and a null
     * pattern or null URL is silently ignored.
     */
    public void setStoryInlineLinkRules(String pattern, String url) {
        if (pattern != null && url != null) {
            StoryInlineLinkRules inlineRule = new StoryInlineLinkRules();
            inlineRule.pattern = pattern;
            inlineRule.URL = url;
            storyInlineLinkRules.put(pattern, inlineRule);
        }
    }

    /**
     * Until determineCurrentDaypart runs, this returns the placeholder Afternoon daypart set up in
     * the constructor.
     */
    public Daypart getCurrentDaypart() {
        return dayparts.currentDaypart();
    }

    /**
     * Finds the schedule slot for now in mTimezone, looks up the Daypart whose key equals the slot
     * type, and builds a position-0 "Home" item from that daypart's fragment type, feed and
     * sections. isNew true inserts at index 0 and shifts the other items up; false overwrites
     * index 0, so it relies on an earlier insert. It needs daySchedule set and the slot's type
     * present in daypartMap.
     */
    private void determineCurrentDaypart(boolean isNew) {
        // When no slot covers the current time, getCurrentTimeSlot returns the last slot it
        // checked; for example, with Morning, Afternoon and Evening slots and none matching
        // 2:00am, Evening is chosen.
        ScheduleSlot slot = daySchedule.getCurrentTimeSlot(mTimezone);
        String currentDaypartType = slot.type;
        Daypart currentDaypart = dayparts.daypartMap.get(currentDaypartType);
        String daypartName = "Home";    // The homepage daypart name should always be set to "Home"

        NavigationItem navItem = new NavigationItem(daypartName, 0, currentDaypart.fragmentType,
                currentDaypart.feedURL, currentDaypart.sections, "", false, false);
        if (isNew) {
            navItems.add(0, navItem);
        } else {
            navItems.set(0, navItem);
        }
        // Both are stored after the item is placed, so getCurrentDaypart and Dayparts.getNavItem
        // agree with index 0 of navItems.
        dayparts.currentDaypart = currentDaypart;
        dayparts.navItem = navItem;

        // help with configuration debugging
        mDebugInfo = currentDaypart.name + ": " + currentDaypart.type + ", " + mDebugInfo;
    }

    /**
     * Holds text such as "Morning Edition: Morning, start: 6:00am, now: 8:15am, end: 11:59am",
     * where the slot part comes from the last slot that getCurrentTimeSlot checked.
     */
    public String getDebugInfo() {
        return mDebugInfo;
    }

    public Dayparts getDayparts() {
        return dayparts;
    }

    public void setDayparts(Dayparts dayparts) {
        this.dayparts = dayparts;
    }

    public DaySchedule getDaySchedule() {
        return this.daySchedule;
    }

    public void setDaySchedule(DaySchedule daySchedule) {
        this.daySchedule = daySchedule;
    }

    public AlertCenter getAlertCenter() {
        return alertCenter;
    }

    public void setAlertCenter(AlertCenter alertCenter) {
        this.alertCenter = alertCenter;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public String getLicensesURL() {
        return licensesURL;
    }

    public void setLicensesURL(String url) {
        licensesURL = url;
    }

    public String getTrafficURL() {
        return trafficURL;
    }

    public void setTrafficURL(String url) {
        trafficURL = url;
    }

    public void setAppRaterURL(String url) {
        appRaterURL= url;
    }

    public String getAppRaterURL() {
        return appRaterURL;
    }

    public void setFeedbackURL(String url) {
        feedbackURL = url;
    }

    public String getFeedbackURL() {
        return feedbackURL;
    }

    public String getTimezoneID() {
        return timezoneID;
    }

    /**
     * Also derives mTimezone; following java.util.TimeZone, an unrecognised ID yields GMT rather
     * than an error.
     */
    public void setTimezoneID(String timezoneID) {
        mTimezone = TimeZone.getTimeZone(timezoneID);
        this.timezoneID = timezoneID;
    }

    public String getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(String timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public Ads getAds() {
        return ads;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }

    public PushNotification getPushNotification() {
        return pushNotification;
    }

    public void setPushNotification(PushNotification pushNotification) {
        this.pushNotification = pushNotification;
    }

    public ArrayList<NavigationItem> getNavItems() {
        return navItems;
    }

    /**
     * Assigns the static field, so the new list replaces the shared one for every Navigation and
     * every getter.
     */
    public void setNavItems(ArrayList<NavigationItem> navItems) {
        this.navItems = navItems;
    }

    public static class Weather {
        public String defaultZipCode;
        public String defaultCityId;
        public String defaultCityName;
        public String currentConditionFeedURL;
        public String forecastFeedURL;
    }

    public static class AdSection {
        public String name;
        public String siteSection;
        public String adUnit;
        public String customId;

        @Override
        public String toString() {
            return "AdName: " + name +
                    "\nSiteSection: " + siteSection +
                    "\nAdUnit: " + adUnit +
                    "\nCustomSlotId: " + customId;
        }
    }

    public static class Ads {
        public String networkId;
        public String playerProfile;
        public String domainName;
        public String videoFallbackId;
        public String displayFallbackId;
        public String customSlotID;
        /**
         * Sections are keyed by a name such as "DayPartSplash".
         */
        public Map<String, AdSection> adsSection = new HashMap<String, AdSection>();
    }

    /**
     * Parcels carry type, name, feedURL, isDefault and fragmentType in that order; sections is not
     * written, so a copy read from a Parcel has null sections.
     */
    public static class Daypart implements Parcelable {
        public String type;
        public String name;
        public String feedURL;
        public Boolean isDefault;
        public String sections;
        public String fragmentType = "CategoryPagerFragments";

        public Daypart(Parcel in) {
            readFromParcel(in);
        }

        public Daypart() {
        }

        public static final Creator<Daypart> CREATOR = new Creator<Daypart>() {
            @Override
            public Daypart createFromParcel(Parcel in) {
                return new Daypart(in);
            }

            @Override
            public Daypart[] newArray(int size) {
                return new Daypart[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match readFromParcel exactly, and isDefault must be non-null
            // because it is unboxed to choose 1 or 0.
            dest.writeString(type);
            dest.writeString(name);
            dest.writeString(feedURL);
            dest.writeInt((isDefault ? 1 : 0));
            dest.writeString(fragmentType);
        }

        public void readFromParcel(Parcel in) {
            type = in.readString();
            name = in.readString();
            feedURL = in.readString();
            isDefault = (in.readInt() == 1);
            fragmentType = in.readString();
            return;
        }

        @Override
        public String toString() {
            return "Name: " + name +
                    "\n\tType: " + type +
                    "\n\tFeed: " + feedURL +
                    "\n\tSection: " + sections;
        }
    }

    public static class Navigation {
        public String videoURL;
        public String slideshowURL;
        /**
         * LinkedHashMap keeps categories and shows in insertion order; a repeated name replaces
         * the map entry, but navItems still receives a second item.
         */
        public Map<String, NavigationItem> categories = new LinkedHashMap<String, NavigationItem>();
        public Map<String, NavigationItem> shows = new LinkedHashMap<String, NavigationItem>();
        /**
         * This initializer reads the static mContext, so a Navigation can be created only after a
         * Configuration constructor has set it.
         */
        public String daypartName = mContext.getString(R.string.station_full_name);
        public String categoryName = "SECTIONS";
        public String showName = "OTHERS";

        /**
         * Default colour and stud values that each NavigationItem copies when it is constructed;
         * setColorResId and setStudResId can override them per item.
         */
        public static final String COLOR_RESID = "#162B4B";
        public static final String STUD_RESID = "stud";

        /**
         * Builds the item, keys it by name and, unless isExternal is true, appends it to the
         * shared static navItems in call order; isExternal must be non-null because it is unboxed.
         */
        public NavigationItem addToCategories(String name, Integer pos, String type, String feed, String sections, String imagURL, Boolean isExternal, Boolean isWebView) {
            NavigationItem item = new NavigationItem(name, pos, type, feed, sections, imagURL, isExternal, isWebView);
            categories.put(name, item);
            if (!isExternal) {
                navItems.add(item);    // add this item to list of navigation items
            }
            return item;
        }

        public NavigationItem addToShows(String name, Integer pos, String type, String feed, String sections, String imagURL, Boolean isExternal, Boolean isWebView) {
            NavigationItem item = new NavigationItem(name, pos, type, feed, sections, imagURL, isExternal, isWebView);
            shows.put(name, item);
            if (!isExternal) {
                navItems.add(item);    // add this item to list of navigation items
            }
            return item;
        }
    }

    public static class NavigationItem implements Parcelable {
        public String name;
        public Integer position;
        public String fragmentType;
        public String feedURL;
        public String sections;
        public String imageURL;
        public Boolean isExternal;
        public Boolean isWebView;
        public String colorResId;
        public String studResId;
        public AdSection adSection;
        /**
         * One formatter per item gives timestamps such as "3:05 PM" for getLastUpdateString.
         */
        private SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        private Date mLastUpdated;
        private Analytics analytics;

        public NavigationItem(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Stamps the last update with the current time and creates a default AdSection named after
         * the item, which setAdSection can later replace.
         */
        public NavigationItem(String name, Integer pos, String type, String feed, String sections, String imagURL, Boolean isExternal, Boolean isWebView) {
            this.name = name;
            this.position = pos;
            this.fragmentType = type;
            this.feedURL = feed;
            this.sections = sections;
            this.imageURL = imagURL;
            this.isExternal = isExternal;
            this.isWebView = isWebView;
            this.colorResId = Navigation.COLOR_RESID;
            this.studResId = Navigation.STUD_RESID;
            setLastUpdate();
            adSection = new AdSection();
            adSection.name = name;
        }

        /**
         * A null section is ignored, so the default section created by the constructor stays in
         * place.
         */
        public void setAdSection(AdSection section) {
            if (section != null) {
                adSection = section;
            }
        }

        public AdSection getAdSection() {
            return adSection;
        }

        public void setColorResId(String color) {
            this.colorResId = color;
        }

        public void setStudResId(String stud) {
            this.studResId = stud;
        }

        public void setAnalytics(Analytics analytics) {
            this.analytics = analytics;
        }

        public Analytics getAnalytics() {
            return analytics;
        }

        public void setLastUpdate() {
            mLastUpdated = Calendar.getInstance().getTime();
        }

        public void setLastUpdate(Date date) {
            mLastUpdated = date;
        }

        public Date getLastUpdate() {
            return mLastUpdated;
        }

        public String getLastUpdateString() {
            return AppUtility.getTimeStamp(mLastUpdated, format, false);
        }

        /**
         * The limit is 120,000 ms, that is two minutes: an item updated at 10:00:00 is fresh at
         * 10:02:00 exactly and expired at 10:02:01.
         */
        public boolean isFeedExpired() {
            long currentTime = System.currentTimeMillis();
            long differenceMinutes = 2 * 60 * 1000;
            boolean isExpired = true;

            if (currentTime - mLastUpdated.getTime() <= differenceMinutes) {
                isExpired = false;
            }
            return isExpired;
        }

        public static final Creator<NavigationItem> CREATOR = new Creator<NavigationItem>() {
            @Override
            public NavigationItem createFromParcel(Parcel in) {
                return new NavigationItem(in);
            }

            @Override
            public NavigationItem[] newArray(int size) {
                return new NavigationItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes position, name, feed, image, colour, stud, external flag, fragment type and
         * timestamp; sections, isWebView, adSection and analytics are not written, so an
         * unparcelled copy has them null. position, isExternal and mLastUpdated must be non-null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(position);
            dest.writeString(name);
            dest.writeString(feedURL);
            dest.writeString(imageURL);
            dest.writeString(colorResId);
            dest.writeString(studResId);
            dest.writeInt((isExternal ? 1 : 0));
            dest.writeString(fragmentType);
            dest.writeLong(mLastUpdated.getTime());
        }

        public void readFromParcel(Parcel in) {
            position = in.readInt();
            name = in.readString();
            feedURL = in.readString();
            imageURL = in.readString();
            colorResId = in.readString();
            studResId = in.readString();
            isExternal = (in.readInt() == 1);
            fragmentType = in.readString();

            // Rebuilds the timestamp from the milliseconds written last by writeToParcel.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(in.readLong());
            mLastUpdated = c.getTime();
        }

        @Override
        public String toString() {
            return "Name: " + name +
                    "\n\tFeed: " + feedURL +
                    "\n\tSection: " + sections;
        }
    }

    public static class StoryInlineLinkRules {
        public String pattern;
        public String URL;
    }

    /**
     * A non-static inner class, so every instance is tied to a Configuration; currentDaypart and
     * navItem change only through determineCurrentDaypart or this class's own code.
     */
    public class Dayparts {
        public Map<String, Daypart> daypartMap = new HashMap<String, Daypart>();
        private Daypart currentDaypart;
        private NavigationItem navItem;

        public NavigationItem getNavItem() {
            return this.navItem;
        }

        public Daypart currentDaypart() {
            return this.currentDaypart;
        }
    }

    public static class DaySchedule {
        public String id;
        public String name;
        public List<ScheduleSlot> scheduleSlots;

        /**
         * Returns the first slot that contains the current time; if none matches, the last slot
         * checked, and null when the list is null or empty.
         */
        public ScheduleSlot getCurrentTimeSlot(TimeZone timeZone) {
            ScheduleSlot currentSlot = null;
            if (scheduleSlots != null) {
                for (int i = 0; i < scheduleSlots.size(); i++) {
                    currentSlot = scheduleSlots.get(i);
                    boolean isValidSlotTime = currentSlot.isNowBetweenDateTime(timeZone);
                    if (isValidSlotTime) {
                        break;
                    }
                }
            }
            return currentSlot;
        }
    }

    public static class ScheduleSlot {
        public String type;
        public String name;
        public String startTime;
        public String endTime;

        /**
         * Both ends of the slot count as inside. Now is the device clock formatted in timeZone as "h:mma",
         * such as "6:10PM", and read back through parseTime, so all three values share the same
         * date. A slot whose end is earlier than its start, such as 11:00pm to 5:00am, can never
         * match.
         */
        public boolean isNowBetweenDateTime(TimeZone timeZone) {

            boolean isSlot = false;
            SimpleDateFormat sdf = new SimpleDateFormat("h:mma", Locale.US);
            sdf.setTimeZone(timeZone);
            String currentTime = sdf.format(new Date());

            Date before = parseTime(startTime, timeZone);
            Date after = parseTime(endTime, timeZone);
            Date toCheck = parseTime(currentTime, timeZone);

            if ((before.getTime() <= toCheck.getTime()) && (after.getTime() >= toCheck.getTime())) {
                isSlot = true;
            }

            // for debugging, to see this info : adb shell "while true; do logcat -d -v time Configuration:* *:S; sleep 5; done"
            mDebugInfo = "start: " + startTime + ", now: " + currentTime + ", end: " + endTime;
            mDebugInfo = mDebugInfo.toLowerCase(Locale.ENGLISH);
            Log.d(TAG, "Schedule: " + mDebugInfo);

            // Internal use for devs
            Calendar b = Calendar.getInstance(timeZone);
            b.setTimeInMillis(before.getTime());
            Calendar a = Calendar.getInstance(timeZone);
            a.setTimeInMillis(after.getTime());
            Calendar c = Calendar.getInstance(timeZone);
            c.setTimeInMillis(toCheck.getTime());
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a z", Locale.US);
            sdf1.setTimeZone(timeZone);

            return isSlot;
        }


        // Calculate each long format start time and end time from shortened times from the XML configuration
        private Date parseTime(String hhmma, TimeZone timeZone) {
            // Accepts an hour of 0 to 12, a colon, two minute digits, optional whitespace and am
            // or pm in any case; for "8:20pm" the split gives ["8", "20pm"], so the time is PM,
            // the hour is 8 and the minute is 20.
            String reg = "([0-9]|1[0-2]):[0-5][0-9](\\s)?(?i)(am|pm)"; // 0-11, 1-12 : 0-5, 00-09, 10-59 : am, AM, pm, PM
            Date time;

            if (hhmma != null && hhmma.matches(reg)) {    // am or pm format
                try {
                    String[] hms = hhmma.toLowerCase(Locale.ENGLISH).split(":");

                    Calendar gc = Calendar.getInstance(timeZone, Locale.US); // get current date and time
                    int am_pm = hms[1].contains("am") ? Calendar.AM : Calendar.PM;
                    int hours = Integer.parseInt(hms[0]);   // example 8 b/c 8:20pm, 6 b/c 6:55 am, 12 b/c 12:45 am
                    int min = Integer.parseInt(hms[1].substring(0, 2)); // example 20 b/c 8:20pm, 55 b/c 6:55 am, 45 b/c 12:45 pm
                    // Calendar.HOUR runs from 0 to 11, so 12pm becomes hour 0 with PM (noon) and
                    // 12am becomes hour 0 with AM (midnight).
                    if (am_pm == Calendar.PM && hours == 12) { // if hours = 12 then make it 0 b/c Calendar.HOUR = 0-11
                        hours -= 12;
                    }
                    if (am_pm == Calendar.AM && hours == 12) { // if hours = 12 then make it 0 b/c Calendar.HOUR = 0-11
                        hours -= 12;
                    }

                    // The calendar keeps today's date in timeZone, so start, end and now all fall
                    // on the same calendar day.
                    gc.set(Calendar.HOUR, hours); // 0 - 11 in Calendar
                    gc.set(Calendar.MINUTE, min);
                    gc.set(Calendar.SECOND, 0);
                    gc.set(Calendar.MILLISECOND, 0);
                    gc.set(Calendar.AM_PM, am_pm); // set if the time is between AM or PM
                    // The zone's total offset is taken away from the wall time; at UTC-8 without
                    // daylight saving the offset is -28,800,000 ms, so offsetHours is -8 and the
                    // calendar moves 8 hours forward. For -5:30, integer division gives -5 hours
                    // and -30 minutes.
                    int mOffset = timeZone.getRawOffset(); // Get the time zone offset in milliseconds; depends on daylight savings time
                    if (timeZone.inDaylightTime(gc.getTime())) {
                        mOffset += timeZone.getDSTSavings();
                    }
                    int offsetHours = mOffset / 1000 / 60 / 60;
                    int offsetMins = mOffset / 1000 / 60 % 60;
                    gc.add(Calendar.HOUR_OF_DAY, -offsetHours);
                    gc.add(Calendar.MINUTE, -offsetMins);
                    time = gc.getTime();
                } catch (Exception e) {
                    Log.e(TAG, hhmma + " is not a valid time, expecting HH:MM am/pm format", e);
                    time = new Date();
                }
            } else { // something went wrong
                Log.e(TAG, hhmma + " is not a valid time, expecting HH:MM am/pm format");
                time = new Date();
            }
            return time;
        }
    }

    public class PushNotification {
        public String articleURL;
        public String liveStreamURL;
    }

    /**
     * Keeps an absolute expiry time in milliseconds; the constructor sets it to 60 minutes after
     * creation.
     */
    public static class AlertCenter {

        public String feedURL;
        public String alertFeed;
        public String liveFeed;

        public Boolean alertsVideoFirst;
        public int tickerUpdateSeconds;

        private long TTL;

        private int mMinutes = 60;

        public AlertCenter() {
            this.setTTL(mMinutes);
        }

        /**
         * A value that does not parse, null included, falls back to 60 minutes; for example, "abc"
         * gives 60 and "15" gives 15.
         */
        public void setTTL(String minutes) {
            try {
                int mins = Integer.parseInt(minutes);
                this.setTTL(mins);
            } catch (Exception e) {
                this.setTTL(60);
            }
        }

        /**
         * Sets the expiry to the given number of minutes from now and remembers that duration for
         * resetTTL; 15 at 10:00 expires at 10:15, and zero or a negative value is expired at once.
         */
        public void setTTL(int minutes) {
            Calendar now = Calendar.getInstance();
            now.add(Calendar.MINUTE, minutes);
            TTL = now.getTimeInMillis();

            mMinutes = minutes;
        }

        /**
         * Reaching the expiry instant exactly already counts as expired.
         */
        public boolean isExpired() {
            Long now = Calendar.getInstance().getTimeInMillis();
            return (now >= TTL);
        }

        public void resetTTL() {
            this.setTTL(mMinutes);
        }
    }

    /**
     * Parses in the background and reports on the main thread through onPostExecute; it returns
     * the failure instead of throwing, so the listener can receive it.
     */
    private class DownloadTask extends AsyncTask<String, Void, Exception> {
        @Override
        protected Exception doInBackground(String... strings) {
            Exception e = null;
            String configUrl = strings[0];
            Log.i(TAG, "downloading feed: " + configUrl);

            try {
                RssPullParser parser = new RssPullParser(configUrl);
                // Fills whichever object instance points to at this moment, which for a normal
                // load is the Configuration that started this task.
                parser.parseConfig(instance);

                // When the parser left the forecast URL empty, a fallback is built from the
                // cdnRoot and station resources; nothing happens if there is no weather section.
                if (weather != null && TextUtils.isEmpty(weather.forecastFeedURL)) {
                    String cdnRoot = mContext.getString(R.string.cdnRoot);
                    String station = mContext.getString(R.string.station);
                    weather.forecastFeedURL = cdnRoot + "/api/app/custom/wx/xmlAppWXConfig?station=" + station + "&ptnr=android";
                }

                // Must determine the current daypart after waiting for Config Feed to download
                determineCurrentDaypart(true);
                // Set only after the daypart has been chosen, so an exception in parsing or in
                // that choice leaves it false, and the next load() rebuilds from scratch.
                mHasBeingParse = true;
            } catch (Exception ex) {
                Log.e(TAG, "Error parsing config", ex);
                e = ex;
            }
            return e;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            // A null result means success; any exception caught in doInBackground goes to
            // onParsingError instead.
            if (e == null) {
                if (mloadListener != null) {
                    mloadListener.onParsingComplete(instance);
                }
            } else {
                if (mloadListener != null) {
                    mloadListener.onParsingError(e);
                }
            }
            // Clearing the listener here means a later download started without a new load()
            // notifies no one.
            mloadListener = null; // for garbage collection
        }
    }

}
