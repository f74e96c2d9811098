/*
 * Hosts the news landing screen: it puts the current daypart's navigation fragment and a
 * breaking-news alert strip into the main frame and keeps an action-bar weather view up to date.
 * When the shared Configuration is ready, onCreate fills the view straight away. Otherwise it
 * loads the configuration and does the same work in parse callbacks, which are moved to the UI
 * thread. A broadcast receiver gets location and weather-lookup results, caches the detected zip
 * code in default SharedPreferences, and refreshes the weather menu. Push-notification extras,
 * read from the saved state or the launching intent, open a story screen once setup is done.
 */
package com.go.valdatix.news;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fedorvlasov.lazylist.ImageLoader;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.fragments.CategoryPagerFragments;
import com.go.valdatix.news.model.BreakingNews;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.model.ConfigurationListener;
import com.go.valdatix.news.service.PersistentService;
import com.go.valdatix.news.util.AppRater;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.news.views.AlertCenterView;
import com.go.valdatix.services.ApplicationServices;
import com.go.valdatix.services.LocationService;
import com.go.valdatix.util.Log;
import com.go.valdatix.util.PersistentCache;

import java.util.ArrayList;

import org.json.JSONObject;

public class DaypartLandingActivity extends SlidingMenuBaseActivity
{
	/**
	 * Holds this activity so anonymous listeners and runnables can use it as a Context and call
	 * runOnUiThread on it.
	 */
	private DaypartLandingActivity mContext;
	/**
	 * Holds the JSON push payload read by checkDeepLinkingIntent; it is cleared once a link has
	 * been handled and is also what the error log prints.
	 */
	private String mDeepLinkedJsonValue;
	/**
	 * Kept so the asynchronous configuration callback can later choose the saved state over the
	 * intent extras, in the same way as the synchronous path.
	 */
	private Bundle mSaveInstance;
	private SharedPreferences mSharedPref;
	/**
	 * Stays null until onCreateOptionsMenu runs; prepareOptionsMenu does nothing until then.
	 */
	private Menu mMenuActionBar;
	private Dialog mAppRaterDialog;
	private AlertCenterView mAlertCenter;

	private IntentFilter mLocationServiceFilter;
	private static final String TAG = "DaypartLandingActivity";
	/**
	 * Used both as the request code for NoNetworkActivity and as the result code that
	 * onActivityResult expects back.
	 */
	private static final int NO_NETWORK_CONNECTION = 0;
	/**
	 * Handles two actions: a detected location, which may start a weather fetch, and a finished
	 * weather lookup, which applies the cached result to the header.
	 */
	private BroadcastReceiver locationServiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {

			// LISTEN FOR LOCATION SERVICE BROADCAST
			if("com.go.valdatix.services.GeoLocation".equals(intent.getAction())){
				// getExtras() is assumed non-null for this action; an intent without extras would
				// throw here.
				LocationService.GeoLocation geoloc = (LocationService.GeoLocation) intent.getExtras().getParcelable("geolocation");
				if(geoloc != null && AppUtility.isZipcodeValid(geoloc.zipcode)){
					Log.d(TAG, "User location detected and broadcasted: zip is " + geoloc.zipcode);
					boolean userLocationEnable = mSharedPref.getBoolean("DetectUserLocation", false);
					String userZipCode = geoloc.zipcode;
					boolean isValidZipCode = AppUtility.isZipcodeValid(userZipCode);
					Log.d(TAG, "UserLocationEnable? " + userLocationEnable + ", isValidZipCode+ " + isValidZipCode);
					// The zip code is stored only when the user has turned on location detection,
					// so populateView can reuse it on a later launch.
					if(userLocationEnable && isValidZipCode){
						SharedPreferences.Editor spEd = mSharedPref.edit();
						spEd.putString("last_known_detected_zipcode", userZipCode);
						spEd.apply();

						// fetch weather info for user's location
						WeatherInfo w = PersistentCache.getCachedWeatherInfo(userZipCode);
						// On a cache miss the weather is fetched in the background, and the result
						// comes back through the WeatherLookup action below. On a hit it is
						// applied at once.
						if(w == null){
							Log.d(TAG, "Retrieving user location weather info");
							if(Configuration.getInstance(getApplication()).getWeather() != null){
								String weatherUrl = Configuration.getInstance(getApplication()).getWeather().forecastFeedURL + "&cityId=null&location=" + userZipCode;
								AppUtility.fetchWeatherOnBackground(mContext, weatherUrl, userZipCode, mSharedPref.edit());
							}
						} else {
							PersistentService.getInstance(getApplication()).setPreferredCurrentConditions(w);
							prepareOptionsMenu();
						}

					}
				}
			} else if("com.go.valdatix.services.WeatherLookup".equals(intent.getAction())){

				// FETCH THE ZIPCODE FROM THE BROADCAST
				String zip = intent.getExtras().getString("zipcode");
				// The zip is expected to be the key the background fetch stored under, so the
				// cache lookup finds the freshly fetched data.
				if(zip != null){
					WeatherInfo w = PersistentCache.getCachedWeatherInfo(zip);
					PersistentService.getInstance(getApplication()).setPreferredCurrentConditions(w);
					// note: w maybe null 
					prepareOptionsMenu();
				}
			}
		}
	};

	public DaypartLandingActivity(){
		super(R.string.station_full_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate: "+savedInstanceState);

		setContentView(R.layout.channel_main_frame);

		mContext = this;
		mSharedPref=PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

		ActionBar actionbar=getSupportActionBar();

		AppUtility.setActionBarBg(mContext, actionbar);

		// USER LOCATION LISTENER CREATION
		mLocationServiceFilter = new IntentFilter();
		// Both actions are needed because a location result can trigger a weather fetch whose
		// completion arrives as the second broadcast.
		mLocationServiceFilter.addAction("com.go.valdatix.services.GeoLocation");
		mLocationServiceFilter.addAction("com.go.valdatix.services.WeatherLookup");

		setSlidingActionBarEnabled(true);

		mSaveInstance = savedInstanceState;
		// Registering the receiver, the network check and deep-link handling all wait until the
		// configuration is available.
		checkForGlobalAppState(mSaveInstance);

	}


	/*
	 * populate the activity if the configuration is ready, otherwise load
	 * the configuration first
	 */
	private void checkForGlobalAppState(Bundle savedInstanceState)
	{

		// check that we can get the configuration, otherwise load it
		try {
			// An IllegalAccessException from this call is treated as "configuration not loaded",
			// which sends control to the catch branch.
			Configuration.shared(false);

			registerReceiver(locationServiceReceiver, mLocationServiceFilter);

			checkNetworkConnection();
			checkForUpdates(true);

			// A fresh start reloads everything, including the location-based weather. After a
			// restore, populateView(false, ...) keeps the existing fragment unless the container
			// is empty.
			if (savedInstanceState == null){
				populateView(true,false);
			} else {
				populateView(false,false);
			}

			Intent databundleIntent = getIntent();
			Bundle b = databundleIntent.getExtras();

			// prefer the saved instance state over the intent extras when present
			if (savedInstanceState != null){
				b = savedInstanceState;
			}

			checkDeepLinkingIntent(b);

		} catch (IllegalAccessException e) {
			// Loads the configuration asynchronously and repeats the ready-path setup inside the
			// parse callbacks.
			Log.e(TAG,"configuration not ready state");

			final Application app = this.getApplication();

			// Runs once the configuration has been parsed. It starts weather, breaking-news and
			// live-video parsing, then builds the weather URL from the preferred city.
			ConfigurationListener configListener = new ConfigurationListener(){


				@Override
				public void onParsingError(Throwable e) {
					Toast.makeText(mContext, "Sorry, Unable to load feed!", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onParsingComplete(Configuration config) {
					Log.i(TAG,"config parsing complete");
					final PersistentService ps = PersistentService.getInstance(app);
					ps.parseWeatherForecastInfo(false);
					// Success and error both end in populateView, the receiver registration, the
					// network check and the deep-link check. Only the success path refreshes the
					// weather menu.
					ps.parseBreakingNews(new PersistentService.ParsingCallback(){

						@Override
						public void onParsingComplete(
								ArrayList<BreakingNews> items) {
							Log.i(TAG,"breaking news parsing complete number of items: "+(items != null ? items.size() : 0));
							// Posted to the UI thread so fragment transactions and view changes
							// run there, whichever thread calls the callback.
							mContext.runOnUiThread(new Runnable(){

								@Override
								public void run() {
									populateView(false,false);
									prepareOptionsMenu();
									registerReceiver(locationServiceReceiver, mLocationServiceFilter);
									checkNetworkConnection();
									// The same choice as in the ready path: the saved state takes
									// priority over the intent extras.
									checkDeepLinkingIntent(mSaveInstance != null ? mSaveInstance : getIntent().getExtras());
								}

							});
						}

						@Override
						public void onParsingError(
								ArrayList<BreakingNews> items, Exception e) {
							Log.i(TAG,"breaking news parsing error");
							mContext.runOnUiThread(new Runnable(){

								@Override
								public void run() {
									populateView(false,false);
									registerReceiver(locationServiceReceiver, mLocationServiceFilter);
									checkNetworkConnection();
									checkDeepLinkingIntent(mSaveInstance != null ? mSaveInstance : getIntent().getExtras());
								}

							});

						}

					});

					// Either outcome rebuilds the sliding menu's live-video entries and calls its
					// onResume to reload its data. This is skipped if the menu fragment does not
					// exist yet.
					ps.parseLiveVideos(new PersistentService.ParsingCallback(){

						@Override
						public void onParsingComplete(ArrayList<BreakingNews> items) {
							Log.i(TAG,"parseLiveVideos::onParsingComplete: number of items: "+(items != null ? items.size() : 0));
							mContext.runOnUiThread(new Runnable(){

								@Override
								public void run() {
									if(mMenuFrag != null){
										mMenuFrag.createLiveVideoMenu();
										Log.i(TAG,"reinitializing menu from onParsingComplete");
										mMenuFrag.onResume();   // refresh menu data info
									}
								}
							});
						}

						@Override
						public void onParsingError(
								ArrayList<BreakingNews> items, Exception e) {
							mContext.runOnUiThread(new Runnable(){

								@Override
								public void run() {
									if(mMenuFrag != null){
										mMenuFrag.createLiveVideoMenu();
										Log.i(TAG,"reinitializing menu from onParsingComplete");
										mMenuFrag.onResume();   // refresh menu data info
									}
								}
							});

						}

					});

					// Get default preferred cityId or current location's cityId
					String prefCityId = mSharedPref.getString("preferred_weather_cityId","");
					// The preferred city id fills both query parameters; for a city id "42" the
					// URL ends with "&cityId=42&location=42". This call passes a null zip, unlike
					// the location-based fetches.
					String weatherUrl = config.getWeather().forecastFeedURL+"&cityId="+prefCityId+"&location="+prefCityId;
					AppUtility.fetchWeatherOnBackground(mContext, weatherUrl, null, mSharedPref.edit());

					Configuration.Navigation navigation = config.getNavigation();
					Configuration.Dayparts dayparts = config.getDayparts();

					// Missing dayparts or navigation is only logged. populateView then places no
					// daypart fragment.
					if(dayparts == null || navigation == null){
						Log.e(TAG,"Dayparts: "+dayparts+", Navigation: "+navigation);
					}
				}

			};

			Log.d(TAG,"Attempt to load configuration file");
			Configuration.load(app, configListener);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outSave){
		super.onSaveInstanceState(outSave);
		Log.d(TAG,"onSaveInstanceState");

		// Saving a null payload means that, after a restore, checkDeepLinkingIntent reads no
		// payload from the saved state, so a push story does not reopen from it.
		outSave.putString("payload", null);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
	}

	/*
	 *  private function for dynamicly filling present the contents of the activity frame
	 *  
	 */
	private void populateView(boolean reload, boolean backFromNoNetwork){

		// INITIAL RETRIEVAL
		boolean userLocationEnable = mSharedPref.getBoolean("DetectUserLocation", false);
		// This value is written by the location receiver when detection is enabled and a valid zip
		// arrives.
		String userZipCode = mSharedPref.getString("last_known_detected_zipcode", null);
		boolean isValidZipCode = AppUtility.isZipcodeValid(userZipCode);
		// Location weather only runs on a full reload. With a stored valid zip it uses the cache
		// or fetches. With detection on but no valid zip yet, it asks the location service, whose
		// result comes back as a GeoLocation broadcast.
		if(reload && userLocationEnable && isValidZipCode){
			// fetch weather info for user's location
			WeatherInfo w = PersistentCache.getCachedWeatherInfo(userZipCode);
			if(w == null){
				Log.d(TAG, "populateView::Retrieving user location weather info");
				if(Configuration.getInstance(getApplication()).getWeather() != null){
					String weatherUrl = Configuration.getInstance(getApplication()).getWeather().forecastFeedURL + "&cityId=null&location=" + userZipCode;
					AppUtility.fetchWeatherOnBackground(mContext, weatherUrl, userZipCode, mSharedPref.edit());
				}
			} else {

				String prefCityId = mSharedPref.getString("preferred_weather_cityId", null);
				if(prefCityId != null && prefCityId.equals(w.getCityId())){ // add to prevent auto switch of city id
					Log.d(TAG, "Setting user location weather info");
					PersistentService.getInstance(getApplication()).setPreferredCurrentConditions(w);
					prepareOptionsMenu();
				}
			}
		} else if(reload && userLocationEnable) {
			// A null callback means the result is delivered only through the broadcast handled by
			// locationServiceReceiver.
			Log.d(TAG, "Requesting user location");
			// REQUESTING APPLICATION SERVICES TO OBTAIN LOCATION WITH NULL WEATHER CALLBACK LISTENER - USE LISTENER TO FETCH ON BACKGROUND
			ApplicationServices.getInstance(getApplication()).getLocationService().obtainUserLocation(null);
		}

		FragmentManager manager = getSupportFragmentManager();

		Fragment fragment = manager.findFragmentById(R.id.channel_view_fragments);

		// The daypart fragment is replaced on reload, when the container is empty, or after
		// returning from the no-network screen. Otherwise the restored fragment is kept.
		if(reload || fragment == null || backFromNoNetwork){
			// replace daypart fragment with the current daypart
			Configuration.Dayparts parts = Configuration.getInstance(getApplication()).getDayparts();

			// Without dayparts or a navigation item, no fragment is placed and the container stays
			// as it is.
			Configuration.NavigationItem item = parts != null ? parts.getNavItem() : null;

			if(item != null){
				FragmentTransaction transaction = manager.beginTransaction();

				fragment = CategoryPagerFragments.newNavigation(item);
				transaction.replace(R.id.channel_view_fragments, fragment, "CategoryPagerFragments");
				// A plain commit is used only for a normal reload. The restore, config-callback
				// and no-network paths use commitAllowingStateLoss, because commit throws
				// IllegalStateException once the activity state has been saved, for example when
				// onActivityResult runs before onResume.
				if(reload==true && backFromNoNetwork==false){
					transaction.commit();
				} else {
					transaction.commitAllowingStateLoss();
				}
			}
		}

		// With a null callback, the returned list is used directly to decide whether the alert
		// center is shown.
		final ArrayList<BreakingNews> breakingNewsItems = PersistentService.getInstance(mContext.getApplication()).parseBreakingNews(null);
		initAlertCenter(breakingNewsItems);
	}

	private void initAlertCenter(ArrayList<BreakingNews> breakingNewsItems){
		final FragmentManager fragmentManager = getSupportFragmentManager(); 
		final View landingActivityView = mContext.findViewById(R.id.channel_view_fragments);
		// The alert strip is built only when there is at least one breaking-news item.
		if (breakingNewsItems != null && breakingNewsItems.size() > 0) {
			mAlertCenter = new AlertCenterView(this, landingActivityView, fragmentManager);
			mAlertCenter.initBreakingNewsFrame();
		}
		else {
			((ViewGroup)landingActivityView).removeAllViews();
			// This cast requires the container to sit in a LinearLayout; other parent layouts
			// would throw ClassCastException.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)landingActivityView.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.

		getSupportMenuInflater().inflate(R.menu.main, menu);
		// The menu is stored first because prepareOptionsMenu needs it to find the weather action
		// view. Weather that arrived before the menu existed is shown here.
		mMenuActionBar=menu;
		prepareOptionsMenu();

		// Inflated with a null parent, so the branding view takes only the layout params set
		// below.
		final View customNav = getLayoutInflater().inflate(R.layout.header_branding_main_frame, null); 
		customNav.setBackgroundResource(0);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customNav, lp);   
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		return true;
	}

	/**
	 * Rebuilds the weather action view from the preferred current conditions each time the weather
	 * or the menu changes. Any exception is swallowed, so a failure leaves the previous view in
	 * place.
	 */
	private void prepareOptionsMenu() 
	{
		try {
			if(mMenuActionBar != null){

				WeatherInfo currentInfo = PersistentService.getInstance(getApplication()).getPreferredCurrentConditions();
				Log.d(TAG,"Initializing weather action menu for: "+currentInfo);
				// Requires R.menu.main to contain main_menu_weather with a LinearLayout action
				// view.
				LinearLayout menuWeather = (LinearLayout)mMenuActionBar.findItem(R.id.main_menu_weather).getActionView();
				View addView = getLayoutInflater().inflate(R.layout.header_branding_weather, null); 
				AppUtility.setHeaderWeather(mContext, addView, currentInfo);
				// Old children are removed first so repeated calls do not stack weather headers.
				menuWeather.removeAllViews();
				menuWeather.addView(addView);

				// The listener captures the conditions shown now, so the weather screen gets those
				// values even if the preferences change later.
				menuWeather.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						Intent tempIntent = new Intent();
						b.putParcelable("currentInfo", currentInfo);
						tempIntent.setClass(mContext, WeatherLandingActivity.class);
						tempIntent.putExtras(b);
						startActivity(tempIntent);
					}
				});

			}
		} catch (Exception e){
			// do nothing
		}
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// CPC OMNITURE
		if (item.getItemId() == android.R.id.home) {
			// Only the home button, which opens the sliding menu, is tracked; every item still
			// goes through the superclass.
			TrackingManager.getInstance(mContext.getApplication()).trackEvent(mContext, "slidingMenu");
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onPause()
	{
		super.onPause();
		Log.d(TAG,"onPause");

		if (mAlertCenter != null) { mAlertCenter.autoStopScrolling(); }

		// Cleanup below runs only when the activity is really finishing, not on an ordinary pause.
		if(isFinishing()){

			if(mAppRaterDialog != null && mAppRaterDialog.isShowing()){ mAppRaterDialog.dismiss(); }

			// The receiver is registered only once the configuration is ready. unregisterReceiver
			// throws IllegalArgumentException for a receiver that was never registered, which is
			// why it is caught here.
			try { unregisterReceiver(locationServiceReceiver); }
			catch (IllegalArgumentException e) { }

			// The image cache and PersistentCache are cleared before the ImageLoader is destroyed,
			// so cached data does not outlive the landing screen.
			ImageLoader.getInstance(getApplicationContext()).clearCache(true);
			PersistentCache.clearAll();
			ImageLoader.getInstance(getApplicationContext()).destroy();
		} 

		TrackingManager.getInstance(getApplication()).trackPauseActivity(this);
	}

	@Override
	public void onResumeFragments(){
		super.onResumeFragments();
		Log.d(TAG,"onResume");

		checkForCrashes();
		prepareOptionsMenu();

		if (mAlertCenter != null) { mAlertCenter.autoStartScrolling(); }

		TrackingManager.getInstance(getApplication()).trackResumeActivity(this);
	}

	@Override
	public void onStart(){
		super.onStart();
		Log.d(TAG,"onStart");

		TrackingManager.getInstance(getApplication()).trackStartActivity(this);
	}

	@Override
	public void onStop(){
		super.onStop();
		Log.d(TAG,"onStop");

		TrackingManager.getInstance(getApplication()).trackStopActivity(this);
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.d(TAG,"onDestroy");

		// onPause may already have unregistered the receiver, so the same IllegalArgumentException
		// guard is needed here.
		if (mAlertCenter != null) { mAlertCenter.destroyView(); }

		try { unregisterReceiver(locationServiceReceiver); }
		catch (IllegalArgumentException e) { }

		checkForUpdates(false);
		AppUtility.unbindDrawablesOnDestroy(this, R.id.channel_main_frame);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 0 equals Activity.RESULT_CANCELED, so this also matches when
		// NoNetworkActivity finishes without setting a result. The view is then rebuilt with
		// backFromNoNetwork true.
		if (requestCode == NO_NETWORK_CONNECTION && resultCode == NO_NETWORK_CONNECTION)
		{
			Log.d(TAG,"Returning from NoNetworkActivity");
			populateView(true, true);

			Intent intent = getIntent();
			checkDeepLinkingIntent(intent.getExtras());
		}
	}

	private void checkForCrashes()
	{
	}

	private void checkForUpdates(boolean onCreate)
	{
	}

	public void checkNetworkConnection()
	{
		// With no network, the no-network screen opens for a result. Otherwise the app-rater
		// dialog is set up, and onPause dismisses it if it is still showing.
		if (!AppUtility.haveNetworkConnection(mContext))
		{
			Intent intent = new Intent();
			intent.setClass(mContext, NoNetworkActivity.class);
			startActivityForResult(intent, NO_NETWORK_CONNECTION);
		} else {

			// call dialog init
			String appNameBundle = mContext.getResources().getString(R.string.app_name_bundle);

			mAppRaterDialog = AppRater.app_launched(this,
					appNameBundle,
					getPackageName());

		}
	}

	// Push Notification
	private void checkDeepLinkingIntent(Bundle b){
		try{
			// A null bundle, for example a launch intent without extras, throws here and ends in
			// the catch below, which only logs.
			mDeepLinkedJsonValue = b.getString("payload");
			final String id = b.getString("id");
			final String type = b.getString("type");

			// A JSON payload takes priority over separate id and type extras. For
			// {"id":"123","type":"article"} the link is articleURL followed by "123".
			if(!TextUtils.isEmpty(mDeepLinkedJsonValue)) {
				Log.d(TAG, "Opening single custom push view: "+mDeepLinkedJsonValue);

				// A payload missing "id" or "type" makes getString throw JSONException, which is
				// caught and logged, so no activity starts.
				JSONObject payload = new JSONObject(mDeepLinkedJsonValue);
				String artId = payload.getString("id");
				String type1 = payload.getString("type");
				String unAuthenStr = null;

				Configuration.PushNotification push = Configuration.getInstance(getApplication()).getPushNotification();
				// Only "article" and "livestream" (any letter case) produce a link. Any other type
				// leaves it null and no story screen is started.
				if(type1!=null){
					if(type1.equalsIgnoreCase("article")){
						unAuthenStr = push.articleURL+artId;
					}
					else if(type1.equalsIgnoreCase("livestream")){
						unAuthenStr=push.liveStreamURL+artId;
					}
					else{
						unAuthenStr = null;
					}

					// Cleared before launching so the same payload is not handled again from this
					// field.
					mDeepLinkedJsonValue=null;
					Bundle b2 = new Bundle();
					Intent tempIntent = new Intent();
					b2.putString("datalink", unAuthenStr);
					tempIntent.putExtras(b2);
					tempIntent.setClass(mContext, StorySingleTemplateActivity.class);

					if (unAuthenStr != null) { 
						startActivity(tempIntent); 
					}

				}

			}
			else if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {

				// Same mapping as the payload branch, but taken from plain "id" and "type" extras,
				// for example type "livestream" with id "7" gives liveStreamURL followed by "7".
				Configuration.PushNotification push = Configuration.getInstance(getApplication()).getPushNotification();
				if(type!=null){
					String unAuthenStr = null;
					if(type.equalsIgnoreCase("article")){
						unAuthenStr = push.articleURL+id;
					} else if(type.equalsIgnoreCase("livestream")){
						unAuthenStr=push.liveStreamURL+id;
					} else {
						unAuthenStr = null;
					}

					mDeepLinkedJsonValue=null;
					Bundle b2 = new Bundle();
					Intent tempIntent = new Intent();
					b2.putString("datalink", unAuthenStr);
					tempIntent.putExtras(b2);
					tempIntent.setClass(mContext, StorySingleTemplateActivity.class);
					if (unAuthenStr != null) { 
						startActivity(tempIntent); 
					}
				}
			}
		} catch(Exception e){
			// All failures, including null bundles, JSON errors or a missing push configuration,
			// end here without opening anything.
			Log.e(TAG, "Error deep linking from push :"+mDeepLinkedJsonValue);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{

		boolean handled = false;

		switch (keyCode) 
		{
		// The hardware menu key toggles the sliding menu and is consumed; other keys go to the
		// superclass.
		case KeyEvent.KEYCODE_MENU:
			toggle();
			handled = true;
			break;        	
		default:
			handled = super.onKeyDown(keyCode, event);
		}  
		return handled;
	}

}
