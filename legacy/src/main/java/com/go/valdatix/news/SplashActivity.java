/*
 * Shows the launch splash screen: it loads the remote configuration, prefetches weather, breaking
 * news and live video data, shows a daypart greeting, sponsored ad and current weather, then hands
 * off to the landing screen. With a network connection, onResume calls loadConfig. Its callback
 * runs loadApplicationTask, whose two progress steps first choose the daypart art and request the
 * ad, then apply the art and the weather. onPostExecute continues to the first-run location dialog
 * and then to launchLandingActivity. Throughout, mProgressStatus sets the target that
 * mProgressRunner animates towards, in stages of 10, 40, 60, 70, 80, 90 and 98.
 */
package com.go.valdatix.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.Window;
import com.go.valdatix.model.weather.ConditionInfo;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.news.ad.AdFactory;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.model.ConfigurationListener;
import com.go.valdatix.news.service.PersistentService;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.services.ApplicationServices;
import com.go.valdatix.services.LocationService;
import com.go.valdatix.util.Log;
import com.go.valdatix.util.PersistentCache;
import com.urbanairship.push.PushManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SplashActivity extends SherlockActivity implements PropertyChangeListener {
    public static final String TAG = "SplashActivity";

    /**
     * Marks the first progress step of loadApplicationTask; SPLASH_AD_LOADING + 1 marks the
     * second.
     */
    private static final int SPLASH_AD_LOADING = 0;

    /**
     * Static, so it outlives a single instance; onDestroy sets it back to null.
     */
    private static ViewGroup mSponsoredAdHolder;
    /**
     * Static and shared across threads: doInBackground writes it off the UI thread, and
     * onProgressUpdate reads it on the UI thread.
     */
    private static WeatherInfo mWeatherInfo;

    /**
     * Answer from the location dialog; the dismiss listener stores it as "DetectUserLocation", and
     * checkProviderEnabled branches on it.
     */
    private boolean mDetectUserLocation;
    private LocationService mLocationService;
    private SharedPreferences mSharedPref;
    /**
     * Latest zip from a location event that passed isZipcodeValid; onPause saves it, and the task
     * falls back to it when no zip is stored.
     */
    private String mDetectedZipCode;
    private View mParentLayout;
    private SplashActivity mContext;
    private AlertDialog mUserLocationDialog;
    private ViewFlipper mViewFlipper;

    /**
     * Bound to the main looper, so every reposted progress step runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Progress shown so far, counted in steps of 2; mProgressStatus holds the target it climbs
     * towards.
     */
    private int mProgress = 0;
    private int mProgressStatus = 0;
    /**
     * Each run adds 2 to mProgress and reposts itself until it reaches mProgressStatus. Example:
     * from 0 with a target of 10 it runs five times (2, 4, 6, 8, 10) and then stops. Each call
     * advances at least one step, even when the target is already reached.
     */
    private Runnable mProgressRunner = new Runnable() {
        @Override
        public void run() {
            mProgress += 2;
            // Window progress runs from 0 to 10000, so multiplying by 100 maps a 0–100 value onto
            // that scale; 10 becomes 1000.
            int progress = 100 * mProgress;
			// Any exception from the progress bar is swallowed, so the reposting check below still
			// runs.
			try {
				setSupportProgress(progress);
			} catch (Exception e) {
			}
            if(mProgress < mProgressStatus) {
                mHandler.post(mProgressRunner);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.splash_frame);
        mContext = this;
        mParentLayout = this.findViewById(R.id.splash_screen_bg);
        mViewFlipper=(ViewFlipper) findViewById(R.id.splash_view_flipper);

        getSupportActionBar().setDisplayShowHomeEnabled(false);

        String appDeviceName = mContext.getResources().getString(R.string.app_name_analytics);
        String appDeviceVersion =  AppUtility.getVersionName(this.mContext.getApplication());

        // Records app state, activity start, an "appStart" event and connection speed at each
        // creation.
        TrackingManager
                .getInstance(this.getApplication())
                .trackAppState(SplashActivity.this, "onCreate");
        TrackingManager
                .getInstance(this.getApplication())
                .trackStartActivity(SplashActivity.this);

        TrackingManager
                .getInstance(this.getApplication())
                .trackEvent(SplashActivity.this,"appStart");

        TrackingManager
                .getInstance(this.getApplication())
                .trackEventWithConnectionSpeed(SplashActivity.this, "connection");

        mLocationService = ApplicationServices.getInstance(mContext.getApplication()).getLocationService();
        // Registered only for the GeoLocation property; onPause removes the listener once the
        // activity is finishing.
        mLocationService.addPropertyChangeListener("com.go.valdatix.services.GeoLocation", this);

        mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        // Name and version are saved under "preference.appname" and "preference.appversion" for
        // other code to read.
        Editor editor = mSharedPref.edit();
        editor.putString("preference.appname", appDeviceName);
        editor.putString("preference.appversion", appDeviceVersion);
        editor.apply();

        // First progress stage, shown before the configuration loads.
        mProgressStatus = 10;
        mProgressRunner.run();

        // Only wires the retry button; onResume decides which page of the flipper shows.
        setNoNetworkView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Replaces the action bar contents with a full-width branding view aligned left, and hides
        // the title and home items. Returning true lets the menu be displayed.
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View titleView = getLayoutInflater().inflate(R.layout.header_branding_main_frame, null);
        titleView.setBackgroundResource(0);
        titleView.setLayoutParams(p);

        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(titleView, params);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);



        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Child 0 of the flipper is the splash and the next child is the no-network page. Every
        // resume with a network calls loadConfig again, starting a new configuration load and
        // task.
        if(!AppUtility.haveNetworkConnection(mContext)){
            if(mViewFlipper.getDisplayedChild()==0){
                mViewFlipper.showNext();
            }
        }else {
            if(mViewFlipper.getDisplayedChild()>0){
                mViewFlipper.showPrevious();
            }
            loadConfig();

        }
        TrackingManager
                .getInstance(this.getApplication())
                .trackResumeActivity(SplashActivity.this);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the detected zip when it is valid, so a later launch can use it as the last known
        // location.
        if(mSharedPref != null) {
            Editor editor = mSharedPref.edit();
            if(AppUtility.isZipcodeValid(mDetectedZipCode)) {
                editor.putString("last_known_detected_zipcode", mDetectedZipCode);
            }
            editor.apply();
        }

        // Cleanup runs only when the activity is finishing; a pause that doesn't finish keeps the
        // listener registered.
        if (isFinishing()) {
            mLocationService.removePropertyChangeListener(this);
            if(mUserLocationDialog != null && mUserLocationDialog.isShowing()) {
                mUserLocationDialog.cancel();
            }
        }

        TrackingManager
                .getInstance(this.getApplication())
                .trackPauseActivity(SplashActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the ad holder view isn't held after this activity is
        // gone.
        mSponsoredAdHolder = null;
        AppUtility.unbindDrawablesOnDestroy(mContext, R.id.splash_screen_bg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is logged as a return from the location source settings.
        if(requestCode == 0) {
            Log.d(TAG, "onActivityResult::Location source settings");
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The new value is treated as a GeoLocation. A null value or an invalid zip is ignored,
        // and a valid one is saved to preferences at once, not only in onPause.
        LocationService.GeoLocation geolocation = (LocationService.GeoLocation)event.getNewValue();
        if(geolocation != null) {
            if(AppUtility.isZipcodeValid(geolocation.zipcode)) {
                mDetectedZipCode = geolocation.zipcode;
                Log.d(TAG, "user location detected: zip is " + geolocation.zipcode );
                Editor editor = mSharedPref.edit();
                editor.putString("last_known_detected_zipcode", mDetectedZipCode);
                editor.apply();
            }
        }
    }


    /**
     * The retry button acts only when a connection is present: it flips back to the splash page
     * and calls onResume directly to rerun the load path.
     */
    public void setNoNetworkView(){
        Button refreshBttn= (Button) findViewById(R.id.try_again_bttn);
        refreshBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean connected = AppUtility.haveNetworkConnection(mContext);
                if(connected) {
                    mViewFlipper.showPrevious();
                    onResume();
                }
            }
        });
    }

   
    
    //-------------------------------------------------------------------------
    // Inner Class
    //-------------------------------------------------------------------------
    private class loadApplicationTask extends AsyncTask< Configuration, Integer, Void>
    {
        /**
         * Chosen in the first progress step and applied in the second, so the two publishProgress
         * calls must keep this order.
         */
        private int mBackgroundResId = 0;
        private int mDaypartText = 0;

        @Override
        protected Void doInBackground(Configuration ... configs) {
             // The configuration may be null; each weather fetch below checks it first.
             Configuration config = configs[0];

            // Lets the UI thread pick the daypart art and request the ad while the data loads
            // here.
            publishProgress(SPLASH_AD_LOADING);

            PersistentService persistentService = PersistentService.getInstance(getApplication());
            persistentService.parseWeatherForecastInfo(false);
            persistentService.parseBreakingNews(null);
            persistentService.parseLiveVideos(null);

            // Picks the weather key. With detection enabled and a valid zip it uses the zip;
            // otherwise it uses the preferred city id, which defaults to "".
            boolean isUserLocationEnable = mSharedPref.getBoolean("DetectUserLocation", false);
            // When no zip is stored yet, the zip detected during this session is the default.
            String userZipCode = mSharedPref.getString("last_known_detected_zipcode", mDetectedZipCode);
            boolean isValidZipCode = AppUtility.isZipcodeValid(userZipCode);
            
            Log.d(TAG, "UserLocationEnable? " + isUserLocationEnable + ", isValidZipCode+ " + isValidZipCode);
            
            if(isUserLocationEnable && isValidZipCode) {
				// check cache first
				mWeatherInfo = PersistentCache.getCachedWeatherInfo(userZipCode);
				// Fetches only on a cache miss, and only when the configuration has a weather
				// section. The zip goes in the location parameter with cityId set to null, and the
				// result is cached under the zip.
				if (mWeatherInfo == null && config != null && config.getWeather() != null) {
					String weatherUrl = config.getWeather().forecastFeedURL + "&cityId=null&location=" + userZipCode;
					mWeatherInfo = AppUtility.fetchWeatherNow(weatherUrl);

					PersistentCache.cacheWeatherInfo(userZipCode, mWeatherInfo);
				}

            } else {
                String prefCityId = mSharedPref.getString("preferred_weather_cityId", "");

				// check cache first
                mWeatherInfo = PersistentCache.getCachedWeatherInfo(prefCityId);
                if (mWeatherInfo == null && config != null && config.getWeather() != null) {
					// The city id fills both the cityId and location parameters; this branch
					// doesn't write the result to the cache.
					String weatherUrl = config.getWeather().forecastFeedURL + "&cityId=" + prefCityId + "&location="+ prefCityId;
					mWeatherInfo = AppUtility.fetchWeatherNow(weatherUrl);
                }
            }
            
            // Second step: the UI thread applies the background, greeting and weather.
            publishProgress(SPLASH_AD_LOADING + 1);
            
            try {
                // Keeps the splash on screen for three more seconds before onPostExecute moves on.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // With no values, the update is treated as the second step.
            int progress = (values != null && values.length > 0 ) ? values[0] : SPLASH_AD_LOADING + 1;;
            // First step: raises the target to 60, picks the daypart art and requests the
            // sponsored ad.
            if(progress <= SPLASH_AD_LOADING) {
                mProgressStatus = 60;
                mProgressRunner.run();
                Configuration configurationService = Configuration.getInstance(getApplication());

                if(mSponsoredAdHolder != null) {
                    mSponsoredAdHolder.setVisibility(View.VISIBLE);
                }

				Configuration.Daypart currentDaypart = configurationService.getCurrentDaypart();
                Log.d(TAG, "Current Daypart: " + currentDaypart);

                // Afternoon is the default. An evening or morning daypart type, compared ignoring
                // case, overrides it, and a null daypart keeps afternoon.
                String adName = "DayPartAfternoon";
                mBackgroundResId = AppUtility.getDrawableResourceByName(mContext, "intro_bg_afternoon_2x");
                mDaypartText = AppUtility.getDrawableResourceByName(mContext, "good_afternoon_text2");
                if (currentDaypart != null && currentDaypart.type.equalsIgnoreCase("evening")) {
	                adName = "DayPartEvening";
	                mDaypartText = AppUtility.getDrawableResourceByName(mContext, "good_evening_text2");
                    mBackgroundResId = AppUtility.getDrawableResourceByName(mContext, "intro_bg_evening_2x");
                } else if(currentDaypart != null && currentDaypart.type.equalsIgnoreCase("morning")) {
                	adName = "DayPartMorning";
                	mDaypartText = AppUtility.getDrawableResourceByName(mContext, "good_morning_text2");
                    mBackgroundResId = AppUtility.getDrawableResourceByName(mContext, "intro_bg_morning_2x");
                }

                // The holder is tagged "INVISIBLE" before the ad request, which is named after the
                // chosen daypart.
                mSponsoredAdHolder = (ViewGroup)mContext.findViewById(R.id.channel_main_frame_sponsored);
                if(mSponsoredAdHolder != null) {
                    Log.d(TAG, "Requesting a new sponsored Ad");
                    mSponsoredAdHolder.setTag("INVISIBLE");
					Configuration.Ads ads = configurationService.getAds();
                    AdFactory.getInstance(getApplication()).updateDisplayAd(mContext, mSponsoredAdHolder, true, true, adName, ads);
                }
            } else {
                // Second step: raises the target to 70 and applies the art chosen in the first
                // step.
                PersistentService persistentService = PersistentService.getInstance(getApplication());
                mProgressStatus = 70;
                mProgressRunner.run();
                mParentLayout.setBackgroundResource(mBackgroundResId);

                ImageView daypartGreeting = (ImageView)mContext.findViewById(R.id.splash_daypart_image);
                if(daypartGreeting != null) {
                    daypartGreeting.setImageResource(mDaypartText);
                    daypartGreeting.setVisibility(View.VISIBLE);
                }

                // Formats today as full weekday, month name, day and four-digit year in US
                // English.
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);
                TextView currentTimeStamp = (TextView) mContext.findViewById(R.id.splash_current_time);
                if(currentTimeStamp != null) {
                    currentTimeStamp.setText(sdf.format(new Date()));
                    currentTimeStamp.setVisibility(View.VISIBLE);
                }

				// If the background step produced nothing, it falls back to the cached info for
				// the preferred city.
				if (mWeatherInfo == null) {
					mWeatherInfo = PersistentCache.getCachedWeatherInfo(mSharedPref.getString("preferred_weather_cityId", ""));
				}
                // The weather is shown only when current conditions exist: they are stored as the
                // preferred conditions, and the icon, temperature with degree sign and "city,
                // state" are filled in.
                if(mWeatherInfo != null) {
                    ConditionInfo currentInfo = mWeatherInfo.getCurrent();
                    if(null != currentInfo) {
                        persistentService.setPreferredCurrentConditions(mWeatherInfo);
                        ViewGroup weatherLayout =(ViewGroup) mContext.findViewById(R.id.splash_weather_info);
                        if(weatherLayout != null) {
                            String degreeSymbol = mContext.getResources().getString(R.string.tempDegree);
                            ImageView weatherIcon = (ImageView) weatherLayout.findViewById(R.id.splash_weather_current_image);
                            TextView weatherCityName = (TextView) weatherLayout.findViewById(R.id.splash_weather_current_cityName);
                            TextView weatherTemp = (TextView) weatherLayout.findViewById(R.id.splash_weather_current_temp);
                            int resId = AppUtility.resourceIdByWeatherImageId(mContext.getApplicationContext(), currentInfo.getImageId());
                            weatherIcon.setImageResource(resId);
                            weatherTemp.setText(currentInfo.getTemperature()+degreeSymbol);
                            weatherCityName.setText(mWeatherInfo.getCity() + ", " + mWeatherInfo.getState());

                            weatherLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                mProgressStatus = 80;
                mProgressRunner.run();

            }
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // After the three-second pause, a platform Geocoder decides whether to ask about
            // location.
            mProgressStatus = 90;
            mProgressRunner.run();
            if (Geocoder.isPresent()) {
                requestUserLocation();
            } else {
                // Without a Geocoder, detection is turned off and the landing screen opens at
                // once.
                mDetectUserLocation = false;
                launchLandingActivity();
            }
        }
    }

  
    /**
     * A parse error is ignored, so no task starts and the progress stays at its earlier stage.
     */
    private void loadConfig() {
        Application app = getApplication();
        ConfigurationListener listener = new ConfigurationListener() {
            @Override
            public void onParsingError(Throwable th) {
            }
            
            @Override
            public void onParsingComplete(Configuration config) {
                // Configuration parsed: raises the target to 40 and runs the loading task with it.
                mProgressStatus = 40;
                mProgressRunner.run();
                
                new loadApplicationTask().execute(config);
            }
        };
        Log.d(TAG, "Attempt to load configuration file");
        Configuration.load(app, listener);
    }

    /**
     * Copies the "id", "type" and "payload" extras from the launch intent. If "backgroundLaunch"
     * is true, it returns RESULT_OK with the original intent instead of starting the landing
     * screen. It finishes in both cases.
     */
    private void launchLandingActivity(){
	    mProgressStatus=98;
        mProgressRunner.run();
        boolean backgroundLaunch=false;

        Intent intentMsg = new Intent();
        Intent messageIntent = getIntent();
        if (null != messageIntent) {
            String id = messageIntent.getStringExtra( "id" );
            intentMsg.putExtra("id", id );

            String type = messageIntent.getStringExtra( "type" );
            intentMsg.putExtra( "type", type);

            String payload = messageIntent.getStringExtra("payload" );
            intentMsg.putExtra("payload", payload);
            backgroundLaunch=messageIntent.getBooleanExtra("backgroundLaunch",false);
        }
        intentMsg.setClass(mContext,DaypartLandingActivity.class);
        if(backgroundLaunch){;
            mContext.setResult(Activity.RESULT_OK,messageIntent);
        }else{
            mContext.startActivity(intentMsg);
        }
        mContext.finish();
    }

    /**
     * Runs the first-launch flow only once, guarded by "ranOnce": it sets the flag, enables push,
     * records the event and asks about location. Later launches go straight to the landing screen.
     */
    private void requestUserLocation() {
        boolean runOnce = mSharedPref.getBoolean("ranOnce", false);
        if(!runOnce){
            Editor editor = mSharedPref.edit();
            editor.putBoolean("ranOnce",true);
            editor.apply();
            PushManager.enablePush();
        	//Enable Push on app launch by default. 
            TrackingManager.getInstance(SplashActivity.this.mContext.getApplication()).trackEvent(SplashActivity.this.mContext, "enablePush");
            HoloAlertDialogBuilder builder = new HoloAlertDialogBuilder(this);
            String appName = mContext.getResources().getString(R.string.app_name_bundle);
            builder.setMessage("\"" + appName + "\" Would Like to Use Your Current Location");
            builder.setTitle("Auto-Location for Weather");

            Boolean buttonDebug = true;
            if(buttonDebug) {
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The choice stays in the field; the dismiss listener persists it.
                        mDetectUserLocation = true;
                        TrackingManager.getInstance(SplashActivity.this.mContext.getApplication())
                                .trackEvent(SplashActivity.this.mContext, "enableUserLocation");
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.dont_allow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mDetectUserLocation = false;
                        TrackingManager.getInstance(SplashActivity.this.mContext.getApplication()).trackEvent(SplashActivity.this.mContext, "disableUserLocation");
                        dialog.dismiss();
                    }
                });
            }
            mUserLocationDialog = builder.create();
            // Touching outside can't close the dialog, so the buttons or a cancel end it.
            mUserLocationDialog.setCanceledOnTouchOutside(false);
            // Fires after either button or a cancel: it stores the choice, then continues with
            // checkProviderEnabled.
            mUserLocationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Editor editor = mSharedPref.edit();
                    editor.putBoolean("DetectUserLocation", mDetectUserLocation);
                    editor.apply();

                    checkProviderEnabled();
                }
            });
            // Skips showing the dialog when the activity is already finishing.
            if(mUserLocationDialog != null  && !isFinishing()) {
                mUserLocationDialog.show();
            }

        }else{
            launchLandingActivity();
        }
    }

    /**
     * When detection was allowed, a location request is made with a location source dialog. In the
     * callback, a dismissal that didn't come from the settings click leads to the landing screen,
     * while opening settings does nothing here. When detection was declined, the landing screen
     * opens at once.
     */
    private void checkProviderEnabled() {
        if (mDetectUserLocation) {
            AppUtility.LocationCallback callback = new AppUtility.LocationCallback() {
                @Override
                public void onUserOpenedSettings() {
                }

                @Override
                public void onUserDismissedDialog() {
                    launchLandingActivity();
                }

				@Override
				public void onDismissListenerFired(boolean settingsSourceClick) {
					if(!settingsSourceClick) {
						launchLandingActivity();
					}
				}
            };
            // A non-null provider name launches the landing screen right away, and the location
            // request below still runs afterwards.
            if(LocationService.getProviderName() != null) {
                launchLandingActivity();
            }
            AlertDialog dialog = AppUtility.getLocationSourceDialog(mContext, callback);
            mLocationService.obtainUserLocation(dialog);
        } else {
            launchLandingActivity();
        }
    }

}
