/*
 * Shows a splash screen with a fixed greeting while a worker thread finds the user's zip code,
 * loads weather for it and downloads the headline feed, then opens MainScreenActivity with the
 * results. The worker thread runs only when onStart finds a network connection. It saves a
 * detected zip in the "UserZipPrefs" preferences, reads it back, and fills the weather views
 * through runOnUiThread. After the headline feed is parsed and cached under its URL, the items get
 * category labels when their count matches the expected layout, and everything is passed on in a
 * Bundle. If no items arrive, AppUtility.displayGenericErrorMessage is called instead.
 */
package com.go.valdatix.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.valdatix.model.RssItem;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.util.AppUtility;
import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.xml.RssPullParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {
    private static final String TAG = "SplashScreen";

    private static final long mSimulateTime = 1000L;

    private Thread mSplashThread;

    /**
     * Holds this activity so the anonymous Thread and Runnables can use it as a Context, because
     * inside them "this" means the thread or runnable.
     */
    private SplashScreen mSplashScreen;

    private TextView mDaypartText;

    private TextView mWeatherCityNameText;

    private LinearLayout mBackgroundHolder;

    /**
     * Set only by saveZipcodAsPref after a zip passes validation; while it is null, each worker
     * run looks up the zip by IP again.
     */
    private String mDetectZipCode;

    /**
     * Number of leading feed items treated as top stories; it is also the feed's limits parameter
     * and is passed on in the bundle.
     */
    private int mNumOfTopStory = 8;
    /**
     * Passed on as is unless the category split in the worker's finally block recomputes it.
     */
    private int mMaxNumOfCategory = 10;
    private int LOCATION_REQUEST_TIMEOUT_SEC = 5;

    // Define a listener that responds to location updates
    private LocationListener mLocationListener;
    private Handler mHandler = new Handler();
    // reference to a location manager
    private LocationManager mLocationManager;
    // reference to hold the last known location of the device
    private Location mLastKnownLocation;
    private boolean mGotALocationFixFlag;
    private int mTimeoutTicTocCounter = 0;

    /**
     * Written by the worker thread and read later in the same thread's finally block, then
     * forwarded to the next activity.
     */
    protected String mFeedUrl;
    protected String mCategories;
    protected String mContentTypes;

    /**
     * Status line the worker updates through runOnUiThread while it moves between steps.
     */
    private TextView mLoadingText;

    /**
     * Looks up the views that startMainActivityThread writes; this must happen before onStart
     * runs, or those fields would still be null.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash_screen);
        mSplashScreen = this;

        mLoadingText = (TextView) this.findViewById(R.id.splash_screen_loading_text);
        AppUtility.setDefaultTypeFace(mSplashScreen, mLoadingText, null);

        mBackgroundHolder = (LinearLayout) this.findViewById(R.id.splash_screen_bg_holder);

        mDaypartText = (TextView) this.findViewById(R.id.splash_daypart_text);
        AppUtility.setDefaultTypeFace(mSplashScreen, mDaypartText, "bold");
    }

    /**
     * Runs each time the activity becomes visible, so every onStart with a connection starts a new
     * worker thread.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 1. check if there is any network connection
        // - if not, show 'NO NETWORK CONNECTION' message
        // - if yes, go to step number 2
        Boolean isConnected = AppUtility.haveNetworkConnection(mSplashScreen);

        if (isConnected) {

            // 2. parse the feeds in a background thread
            startMainActivityThread();
        } else {
            // show modal dialog: 'No Network connection'
            AppUtility.displayNoNetworkMessage(mSplashScreen);
        }
    }

    /**
     * Sets the greeting and background on the UI thread before the worker starts, so they show
     * while loading runs.
     */
    @SuppressWarnings("static-access")
    private void startMainActivityThread() {

        int daypartImageId;
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.get(cal.AM_PM);
        cal.get(cal.HOUR);
        cal.get(cal.MINUTE);

        daypartImageId = R.drawable.stud;
        String daypartGreeting = "Good Afternoon";
        mDaypartText.setText(daypartGreeting);
        mBackgroundHolder.setBackgroundResource(daypartImageId);

        // set the greeting text as visible after the image is 'displayed'
        mDaypartText.setVisibility(View.VISIBLE);

        /* Start Splash Screen */

        mSplashThread = new Thread() {
            // Runs off the UI thread, so every view change below is posted with runOnUiThread
            // instead of being made directly.
            @Override
            public void run() {
                // Declared outside the try so the finally block can read them; a null or empty
                // messages list selects the error branch.
                ArrayList<RssItem> messages = null;
                WeatherInfo weatherInfo = null;
                try {
                    synchronized (this) {
                        // get zip code by ip address

                        String ip = null;

                        // A missing "zip" key or bad JSON throws JSONException, which is only
                        // logged; the previously saved preference then stays in effect.
                        if (mDetectZipCode == null) {

                            try {
                                JSONObject zipObj = AppUtility.getZipCodeByIP(ip);
                                String zipCode = (String) zipObj.get("zip");

                                // Values that fail the zip pattern are dropped, so the preference
                                // read below keeps its earlier value.
                                saveZipcodAsPref(zipCode);
                            } catch (JSONException e) {
                                Log.e(TAG, "TokenRedirect: " + e.getMessage());
                            }
                        }

                        // get user's zipCode preference
                        SharedPreferences settings = getSharedPreferences("UserZipPrefs",
                                MODE_PRIVATE);
                        // If no zip was ever saved, the default string is used, so a failed lookup
                        // still gives the weather query a location.
                        final String userCurrentZip = settings.getString("zipCode",
                                "90003");

                        // parse the feed - WEATHER
                        // based on the configured user zip code
                        String RSS_ITEM_FEED = "http://cdn.localnews.example/kabc/api/app/custom/wx/xmlAppWXConfig?location="
                                + userCurrentZip;

                        RssPullParser rssFeedProvider = new RssPullParser(RSS_ITEM_FEED);

                        // If this returned null, the getters below would throw
                        // NullPointerException; the outer catch would then clear messages and the
                        // error branch would run.
                        weatherInfo = rssFeedProvider.parseWeather(userCurrentZip,
                                true);

                        // Copied into final locals so the anonymous Runnable can capture them
                        // after this block moves on.
                        final String userCityName = weatherInfo.getCity();
                        final String userStateName = weatherInfo.getState();
                        final String userCurrentTemp = weatherInfo.getCurrent().getTemperature();
                        final String userCurrentLocationId = weatherInfo.getCurrent().getImageId();

                        // Posted to the UI thread and run later; the worker does not wait and goes
                        // straight on to the headline feed.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                String weatherLocalImageUrl = "http://cdn.localnews.example/static/art/weather/transparent/icon_weather_"
                                        + userCurrentLocationId + ".png";

                                // set the weather icon
                                ImageView imageview = (ImageView) mSplashScreen
                                          .findViewById(R.id.splash_weather_current_image);
                                AppUtility.downloadImage(mSplashScreen, weatherLocalImageUrl, imageview, 0, 0, 0);

                                // set the weather city & state
                                TextView cityState = (TextView) mSplashScreen
                                          .findViewById(R.id.splash_weather_current_cityName);
                                cityState.setText(userCityName + ", " + userStateName);
                                // set custom font
                                mWeatherCityNameText = cityState;
                                AppUtility.setDefaultTypeFace(mSplashScreen, mWeatherCityNameText,
                                          null);
                                // set the current temperature
                                TextView temp = (TextView) mSplashScreen
                                          .findViewById(R.id.splash_weather_current_temp);
                                String tempDegree = mSplashScreen.getResources().getString(
                                          R.string.tempDegree);
                                // Shows the current temperature followed by the tempDegree string
                                // resource.
                                temp.setText(userCurrentTemp + tempDegree);

                                LinearLayout weatherInfoView = (LinearLayout) mSplashScreen
                                          .findViewById(R.id.splash_weather_info);
                                // The weather panel is made visible only after its icon, city and
                                // temperature have been set.
                                weatherInfoView.setVisibility(View.VISIBLE);
                            }
                        });

                        // The first entry labels the top stories and the other eleven label one
                        // item each, so 12 entries with 8 top stories means 19 expected items.
                        mCategories = "Local,Los%20Angeles,Orange%20County,Inland%20Empire,Ventura%20County,National,State,Politics,Sports,Entertainment,Consumer,Business";
                        mContentTypes = "article,video";

                        // url to get the feeds
                        mFeedUrl = "http://search.localnews.example/search/api/headlines?query=&site=kabc&types="
                                  + mContentTypes + "&cats=" + mCategories + "&limits="
                                  + mNumOfTopStory + "&sort=recent&desc=";

                        // The same URL is later the key for the cached item list and is forwarded
                        // to the next activity.
                        Log.i(TAG, "feed: " + mFeedUrl);

                        // change text to display the currently running process
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mLoadingText.setText("Parsing top headling feeds...");
                            }
                        });

                        RssPullParser rssFeed = new RssPullParser(mFeedUrl);
                        messages = rssFeed.parse();
                        // Stores the parsed list under mFeedUrl as the key, so later lookups with
                        // that URL can find it.
                        PersistentCache.cacheFeedMessages(mFeedUrl, messages);
                        Log.d(TAG, "Done parsing feeds: Preferred User city: " + userCityName
                                  + ", temp is: " + userCurrentTemp);
                    }
                } catch (Exception e) {
                    // Any failure in the zip, weather or feed steps ends up here; clearing
                    // messages makes the finally block take the error path.
                    e.printStackTrace();
                    messages = null;
                    Log.e(TAG, "Error parsing feed..." + e.getMessage());
                } finally {
                    // continue to the next window
                    int nItems = 0;
                    if (messages != null) {
                        nItems = messages.size();
                    }

                    // Zero items, whether from an empty feed or a failure, shows the error instead
                    // of navigating.
                    if (nItems > 0) {
                        // change text to display the currently running process
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mLoadingText.setText("Initializing homescreen ui...");
                            }
                        });

                        String[] arrCategories = mCategories.split(",");
                        // Categories are assigned only when the count matches exactly, for example
                        // 11 + 8 == 19; otherwise items keep their parsed categories and
                        // mMaxNumOfCategory stays 10.
                        if (((arrCategories.length - 1) + mNumOfTopStory == messages.size())) {
                            // set the categories value
                            mMaxNumOfCategory = arrCategories.length - 1;
                            int index = 1;
                            String category = "";
                            // With 19 items, items 0 to 7 get arrCategories[0] ("Local"), item 8
                            // gets arrCategories[1], and so on up to item 18, which gets
                            // arrCategories[11] ("Business").
                            for (int i = 0; i < nItems; i++) {
                                if (i < mNumOfTopStory) {
                                    // first 8 items - will be the top stories
                                    category = arrCategories[0];
                                } else {
                                    category = arrCategories[index];
                                    // assign category
                                    index++;
                                }

                                messages.get(i).setCategory(category);
                            }
                        }

                        // go to main screen
                        Bundle bundle = new Bundle();
                        // The bundle carries the counts, the content type and category strings,
                        // the feed URL, the item list and the weather object.
                        bundle.putInt("nItems", nItems);
                        bundle.putInt("maxNumOfCategory", mMaxNumOfCategory);
                        bundle.putInt("numOfTopStory", mNumOfTopStory);
                        bundle.putString("contentType", mContentTypes);
                        bundle.putString("categories", mCategories);

                        bundle.putString("feedUrl", mFeedUrl);
                        bundle.putParcelableArrayList("com.go.valdatix.model.Message",
                                  messages);
                        bundle.putParcelable("com.go.valdatix.model.weather.WeatherInfo",
                                  weatherInfo);

                        Intent i = new Intent();
                        i.setClass(mSplashScreen, MainScreenActivity.class);
                        i.putExtras(bundle);
                        startActivity(i);
                        // finish() closes the splash so it does not stay beneath the main screen.
                        finish();
                    } else {
                        // show error message: unable to parse the feed
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String title = "Error";
                                String message = "Oops something went wrong while parsing the feeds, please try again.";
                                AppUtility.displayGenericErrorMessage(mSplashScreen, title,
                                          message);
                                return;
                            }
                        });
                    }
                }
            }
        };
        mSplashThread.start();
    }

    /**
     * Accepts five digits with an optional hyphen and four more digits, such as "12345" or
     * "12345-6789"; null or any other value leaves both the field and the preference unchanged.
     */
    private void saveZipcodAsPref(String zipCode) {
        if (zipCode != null && zipCode.matches("\\d{5}(-\\d{4})?")) {
            mDetectZipCode = zipCode;

            // Save the current zipCode to the user's preferences
            SharedPreferences settings = getSharedPreferences("UserZipPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("zipCode", zipCode);
            // commit() writes synchronously; this method is called from the worker thread, so the
            // write does not block the UI.
            editor.commit();
        }
    }

    /*
     * Processes touch events
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // A touch-down wakes any thread waiting on mSplashThread's monitor, which is the same
        // object the worker's synchronized(this) block locks.
        if (evt.getAction() == MotionEvent.ACTION_DOWN && mSplashThread != null) {
            synchronized (mSplashThread) {
                mSplashThread.notifyAll();
            }
        }
        // Returning true marks every touch as handled, whatever its action.
        return true;
    }
}
