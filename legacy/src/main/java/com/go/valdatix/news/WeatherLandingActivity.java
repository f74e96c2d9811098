/*
 * Shows a swipeable pager of weather pages, one per saved city, under a hero background picture
 * chosen from the selected page's current conditions, plus radar and report buttons and a
 * sponsored ad slot. onCreate fills static fields (mContext, mPagerAdapter, mViewPager,
 * mHeroBgImg, mWeatherHeroArrayImgs and others) that the nested static task, fragment and adapter
 * read directly, so none of those helpers can run before onCreate has. Page data flows from
 * PersistentService.getWeatherInfos in setAdapterTask into the adapter, which builds one
 * WeatherPageFragment per WeatherInfo; each fragment fills a header at once and builds its
 * extended forecast after a short delay. A broadcast receiver, registered on resume and removed on
 * pause, and the results of the add and edit screens write shared preferences and re-run
 * setAdapterTask to rebuild the pager. The static mLoadedOnCreation flag decides whether the first
 * page's fragment also refreshes the hero image.
 */
package com.go.valdatix.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fedorvlasov.lazylist.ImageLoader;
import com.go.valdatix.model.Analytics;
import com.go.valdatix.model.IMappable;
import com.go.valdatix.model.weather.ConditionInfo;
import com.go.valdatix.model.weather.DopplerInfos;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.news.ad.AdFactory;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.model.WeatherSearchedResults;
import com.go.valdatix.news.service.PersistentService;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.services.LocationService;
import com.go.valdatix.util.AndroidVersion;
import com.go.valdatix.util.Log;
import com.go.valdatix.util.PersistentCache;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeatherLandingActivity extends SherlockFragmentActivity {
	public static final String TAG = "WeatherLandingActivity";
	public static final String WEATHER_SEARCHED_LOCATION = "WEATHER_ADD_LOCATION";
	/**
	 * Request codes passed to startActivityForResult in onOptionsItemSelected and matched again in
	 * onActivityResult.
	 */
	private static final int DELETE_SAVED_LOCATION = 0;
	private static final int ADDTO_SAVED_LOCATION = 1;
	/**
	 * Points at the most recently created instance; the static task, fragment and adapter use it
	 * for resources, the window and the application.
	 */
	private static WeatherLandingActivity mContext;
	private static ImageView mHeroBgImg;
	private static String mSectionValue;
	private static String[] mWeatherHeroArrayImgs;
	/**
	 * True right after onCreate has set the hero image itself; cleared by broadcasts, activity
	 * results, the reload button and updateHeroImage's cached branch, after which the page-0
	 * fragment updates the hero again.
	 */
	private static boolean mLoadedOnCreation;
	/**
	 * String keys of the hero bitmaps this activity decoded into the ImageLoader cache; onPause
	 * evicts exactly these keys when the activity is finishing.
	 */
	private static ArrayList<String> mDecodeBitmapResId;	
	private static ViewPager mViewPager;
	private static LinePageIndicator mIndicator;
	private static WeatherPagerAdapter mPagerAdapter;
	private static ViewGroup mSponsoredAd;
	private IntentFilter mLocationServiceFilter;
	private SharedPreferences mPref;

	/**
	 * Never reassigned in this class; its value is copied into every WeatherSearchedResults built
	 * from a search.
	 */
	private boolean mNationalSearch = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "Creating Weather View...");
		setContentView(R.layout.weather_main_frame);
		mContext = this;
		mSectionValue = "Weather";

		// Apply background on action bar
		ActionBar actionBar = getSupportActionBar();
		AppUtility.setActionBarBg(mContext, actionBar);

		PersistentService persister = PersistentService.getInstance(getApplication());

		WeatherInfo currentInfo = null;
		// An explicit "currentInfo" extra wins; the persisted preferred conditions are read only
		// when it is absent.
		Bundle extras = getIntent().getExtras();
		if(extras !=null){
			currentInfo = extras.getParcelable("currentInfo");
		}	

		// Fall back to the preferred current conditions
		if (currentInfo == null) {
			currentInfo = persister.getPreferredCurrentConditions();
		}

		// Matches the two actions locationServiceReceiver handles; the filter is registered in
		// onResumeFragments.
		mLocationServiceFilter = new IntentFilter();
		mLocationServiceFilter.addAction("com.go.valdatix.services.GeoLocation");
		mLocationServiceFilter.addAction("com.go.valdatix.services.WeatherLookup");

		mPref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

		//LOAD ADVERTISEMENT---------------------------------
		mSponsoredAd = (ViewGroup)findViewById(R.id.weather_main_frame_sponsored);

		// Load weather hero image list
		mWeatherHeroArrayImgs = getResources().getStringArray(R.array.weatherHero);

		// Cache keys of the hero bitmaps decoded by this activity
		mDecodeBitmapResId = new ArrayList<String>();

		FragmentManager fragmentManager = mContext.getSupportFragmentManager();
		// The adapter starts empty; its list is filled only when setAdapterTask.onPostExecute
		// calls setData.
		mPagerAdapter = new WeatherPagerAdapter(fragmentManager);
		mViewPager = (ViewPager)findViewById(R.id.weather_main_view_pager);
		mHeroBgImg = (ImageView)findViewById(R.id.weather_main_frame_hero_bg);

		// Must come after the hero array, bitmap key list, adapter and hero view are assigned,
		// since updateHeroImage reads all four. With no current conditions it works from page
		// index 0 instead; if no city ids are saved, the get fails and the error is only logged.
		updateHeroImage(currentInfo,0);

		// Set the flag that showed we loaded weather data and view on creation
		mLoadedOnCreation = true;

		// The map is read for an "analytics" entry, sent as a page view, and a "doppler" entry; a
		// null map hides the whole radar and report holder instead.
		Map<String,IMappable> maybeDoppler = persister.parseWeatherForecastInfo(false);

		ViewGroup dopplerAndReportHolder = (ViewGroup)findViewById(R.id.weather_main_frame_doppler_report);
		if(maybeDoppler != null){

			Analytics analytics = (Analytics)maybeDoppler.get("analytics");		
			TrackingManager tracker = TrackingManager.getInstance(getApplication());
			tracker.trackPageView(this, analytics);

			IMappable maybeMappables = maybeDoppler.get("doppler");
			// Default label kept when there is no doppler entry or it is not a DopplerInfos;
			// otherwise the entry's brand text replaces it.
			String brandName = "Radar";

			if(maybeMappables != null && maybeMappables instanceof DopplerInfos ){
				DopplerInfos mappable = (DopplerInfos)maybeMappables;
				brandName = mappable.getBrand();				
			}

			final Button dopplerBtn = (Button)findViewById(R.id.weather_main_frame_doppler_btn);
			dopplerBtn.setText(brandName);
			dopplerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// Display the doppler and report activity
					Bundle params = new Bundle();

					// The button's tag is read at click time and forwarded unchanged as the
					// "index" extra; a tag that is not a String would fail this cast.
					String urlIndex = (String)dopplerBtn.getTag();
					Intent componentIntent = new Intent();
					params.putString("index", urlIndex);
					componentIntent.setClass(mContext, WeatherDopplerAndReportActivity.class);
					componentIntent.putExtras(params);
					startActivity(componentIntent);		
				}			
			});

			final Button reportBtn = (Button)findViewById(R.id.weather_main_frame_report_btn);
			// Same target activity as the radar button; only the label and the tag forwarded as
			// "index" differ.
			reportBtn.setText(mContext.getString(R.string.station_short_name)+" Weather Report");
			reportBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// Display the doppler and report activity
					Bundle params = new Bundle();
					String urlIndex = (String)reportBtn.getTag();
					Intent componentIntent = new Intent();
					params.putString("index", urlIndex);
					componentIntent.setClass(mContext, WeatherDopplerAndReportActivity.class);
					componentIntent.putExtras(params);
					startActivity(componentIntent);					
				}				
			});

		}else if(dopplerAndReportHolder != null){
			dopplerAndReportHolder.setVisibility(View.GONE);
		}

		Log.d(TAG,"Refreshing weather view, on activity creation");

		// Load the weather pages in the background
		new setAdapterTask().execute(new Integer[] {});			
	}

	/**
	 * Two paths. With current conditions, the numeric image id indexes the hero name array (id "3"
	 * picks mWeatherHeroArrayImgs[3]) and that name is resolved to a drawable for the background.
	 * Otherwise the saved city id at the same pager index is looked up in the weather cache: a
	 * cached entry with current conditions replaces the adapter's entry and the pager is rebuilt,
	 * else a fetch is started. A non-numeric id, an out-of-range index or any other exception is
	 * logged and swallowed.
	 */
	private static void updateHeroImage(WeatherInfo currentInfo, int index) {
		try {
			if(currentInfo !=null && currentInfo.getCurrent() != null){
				String currentHeroId = mWeatherHeroArrayImgs[Integer.parseInt(currentInfo.getCurrent().getImageId())];
				int currentHeroBkgdId = AppUtility.resourceIdByWeatherHerorId(mContext, currentHeroId);
				setWallpaperBackground(mHeroBgImg, currentHeroBkgdId);
			}else{
				
				// The pager position doubles as an index into the sorted saved city ids, so this
				// relies on pages and ids being in the same order.
				ArrayList<String> weatherCityIds = PersistentService.getInstance(mContext.getApplication()).getSortedWeatherCityIds();
				String cityId = weatherCityIds.get(index);
				
				WeatherInfo cachedWeather = PersistentCache.getCachedWeatherInfo(cityId);
				
				if(cachedWeather != null && cachedWeather.getCurrent() != null){
					// Swaps the stale entry for the cached one and clears the flag so the rebuilt
					// page-0 fragment refreshes the hero.
					mPagerAdapter.setCurrent(cachedWeather, index);
					mLoadedOnCreation = false;
					Log.d(TAG,"Refreshing weather view, current location not found");
					new setAdapterTask().execute(new Integer[] {});
				}else{
					// Fetch weather data in the background
					String weatherFeed = Configuration.getInstance(mContext.getApplication()).getWeather().forecastFeedURL+"&cityId="+cityId+"&location="+cityId;
					AppUtility.fetchWeatherOnBackground(mContext, weatherFeed, null, null);
				}			
			}
		} catch (Exception e) {
			Log.e(TAG, "Error optaining hero image", e);
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private static void setWallpaperBackground(View rootView, int currentHeroBackgroundResId) {
		if(rootView != null){
			DisplayMetrics metrics = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// When the display reports no usable size, the drawable is applied straight from
			// resources with no decoding or caching.
			if(width > 0 && height > 0){
				Resources resourceManager = mContext.getResources();
				Bitmap mBackgroundImage = null;				
				ImageLoader mImageLoader = ImageLoader.getInstance(mContext);
				String resId = Integer.toString(currentHeroBackgroundResId);
				mBackgroundImage = mImageLoader.getFromCache(resId);
				Drawable backgroundDrawable = null;
				if(mBackgroundImage == null){					
					// Older devices decode at a quarter of each dimension, so a 480x800 screen
					// asks for a 120x200 sample.
					if(AndroidVersion.isBeforeIceCreamSandwich()){
						width = width/4;
						height = height/4;
					}
					// Downsample the image to the screen size
					mBackgroundImage = AppUtility.decodeSampledBitmapFromResource(resourceManager, currentHeroBackgroundResId, width, height);					
					mImageLoader.putInCache(resId, mBackgroundImage);
					// Recorded so that onPause can evict this entry when the activity finishes.
					mDecodeBitmapResId.add(resId);
				}
				backgroundDrawable = new BitmapDrawable(resourceManager, mBackgroundImage);
				// Handle setting backgroundDrawable
				if (AndroidVersion.isJellyBeanOrHigher()) {
					rootView.setBackground(backgroundDrawable);
				}
				else {
					rootView.setBackgroundDrawable(backgroundDrawable);
				}
			}else{
				rootView.setBackgroundResource(currentHeroBackgroundResId);
			}
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.weather_page, menu);
		// Turns on the up affordance so the home item reaches onOptionsItemSelected, which
		// finishes the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

	/**
	 * Home finishes; add opens the search screen under ADDTO_SAVED_LOCATION, edit opens the edit
	 * screen under DELETE_SAVED_LOCATION; any other item goes to the superclass and its result is
	 * returned.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if (item.getItemId() == android.R.id.home)
			finish();
		else if(item.getItemId() == R.id.weather_page_add_location){
			Intent intent = new Intent();
			intent.setClass(mContext, WeatherSearchableActivity.class);
			startActivityForResult(intent, ADDTO_SAVED_LOCATION);
		}else if(item.getItemId() == R.id.weather_page_edit_location){
			Intent intent = new Intent();
			intent.setClass(mContext, WeatherEditLocationActivity.class);
			startActivityForResult(intent, DELETE_SAVED_LOCATION);
		}else 	ret = super.onOptionsItemSelected(item);
		return ret;
	}

	@Override
	public boolean onSearchRequested() {
		boolean result = false;
		// Check for search manager
		SearchManager mgr= (SearchManager)getSystemService(Context.SEARCH_SERVICE);
		if(mgr!=null){
			mgr.startSearch(null, false, new ComponentName(this, WeatherSearchableActivity.class), null, false);
			result = true;
		}
		return result;
	}	

	@Override
	public void onStart(){
		super.onStart();
		Log.d(TAG, "Starting Weather View...");
		TrackingManager tracker = TrackingManager.getInstance(getApplication());
		tracker.trackStartActivity(this);
	}

	@Override
	public void onStop(){
		super.onStop();
		Log.d(TAG, "Stopping Weather View...");
		TrackingManager tracker = TrackingManager.getInstance(getApplication());
		tracker.trackStopActivity(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		// The receiver is unregistered on every pause. It may not be registered, and the
		// IllegalArgumentException from that case is ignored. Bitmap cleanup runs only when the
		// activity is finishing. On versions before Ice Cream
		// Sandwich the whole image cache is also cleared, once per recorded key.
		try{
			// Pairs with registerReceiver in onResumeFragments.
			unregisterReceiver(locationServiceReceiver); 
		}catch(IllegalArgumentException ex){
			// Ignore this
		}
		if(isFinishing()){
			int bitmapCacheSize = 0;
			if(mDecodeBitmapResId != null) bitmapCacheSize = mDecodeBitmapResId.size();
			if(bitmapCacheSize > 0){
				Log.d(TAG,"Clearing bitmap cache");
				for(int i =0; i <mDecodeBitmapResId.size(); i++){
					String resId = mDecodeBitmapResId.get(i);					
					ImageLoader mImageLoader = ImageLoader.getInstance(mContext);
					mImageLoader.clearCachesByUri(resId, true);			
					if(!AndroidVersion.isIceCreamSandwichOrHigher()){
						mImageLoader.clearCache(true);
					}
				}
			}
		}
		// Tracking runs on every pause, after any cleanup.
		TrackingManager tracker = TrackingManager.getInstance(getApplication());
		tracker.trackPauseActivity(this);
	}

	@Override
	public void onResumeFragments(){
		// Resume work sits here rather than in onResume, after the fragments have been resumed.
		super.onResumeFragments();
		Log.d(TAG, "Resuming Weather View...");


		// Listen for location service broadcasts
		registerReceiver(locationServiceReceiver, mLocationServiceFilter);

		// Trigger sponsored ads refresh
		Log.d(TAG,"Requesting a new sponsored Ad");
		
		Configuration configurationService = Configuration.getInstance(mContext.getApplication());
		Configuration.Ads ads = configurationService.getAds();
		// The ad is refreshed on each resume with both flags true; page changes call the same
		// method with the first flag false.
		AdFactory.getInstance(getApplication()).updateDisplayAd(mContext, 
				mSponsoredAd, true, true, mSectionValue, ads);

		TrackingManager tracker = TrackingManager.getInstance(getApplication());
		tracker.trackResumeActivity(this);
	}

	/**
	 * Handles two actions. GeoLocation: a valid zip is stored as the last detected zip; if cached
	 * weather exists whose zip equals it, that city becomes the preferred city and the pager
	 * reloads, otherwise a fetch is started for the zip. WeatherLookup: the "zipcode" extra is
	 * stored the same way, the preferred city is set when weather for it is cached, and the pager
	 * always reloads.
	 */
	private BroadcastReceiver	locationServiceReceiver	= new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			// Cleared before either branch so that whatever page-0 fragment gets built next
			// updates the hero image.
			mLoadedOnCreation = false;
			String action = intent.getAction();
			if("com.go.valdatix.services.GeoLocation".equals(action)){
				Bundle extras = intent.getExtras();
				LocationService.GeoLocation geo = (LocationService.GeoLocation)extras.getParcelable("geolocation");
				if (geo != null && AppUtility.isZipcodeValid(geo.zipcode)) {
					Log.d(TAG, "User location detected and broadcast: zip is " + geo.zipcode);				

					String zipcode = geo.zipcode;
					SharedPreferences.Editor editor = mPref.edit();
					editor.putString("last_known_detected_zipcode", zipcode);
					WeatherInfo currentInfo = PersistentCache.getCachedWeatherInfo(zipcode);
					
					// The zip comparison ignores case; a cached entry under this key whose zip
					// differs is treated as a miss and refetched.
					if(currentInfo != null && zipcode.equalsIgnoreCase(currentInfo.getZip())){
						editor.putString("preferred_weather_cityId", currentInfo.getCityId());
						editor.apply();
						Log.d(TAG,"Refreshing weather view for detected user location, use cache weather info");
						new setAdapterTask().execute(new Integer[] { });
					}else{						
						// The last detected zip is applied here, and the same editor is handed to
						// the fetch together with the zip.
						editor.apply();
						// The literal text "null" is sent as cityId, and the zip as location.
						String weatherFeed = Configuration.getInstance(getApplication()).getWeather().forecastFeedURL+"&cityId=null"+"&location="+zipcode;							
						AppUtility.fetchWeatherOnBackground(mContext, weatherFeed, zipcode, editor);
					}
				}

			}else if("com.go.valdatix.services.WeatherLookup".equals(action)){
				Bundle extras = intent.getExtras();
				// The value under "zipcode" is used both as the weather cache key and as the
				// stored last detected zip.
				String userCityId = extras.getString("zipcode");
				if(userCityId != null){
					WeatherInfo currentInfo = PersistentCache.getCachedWeatherInfo(userCityId);
					
					SharedPreferences.Editor editor = mPref.edit();
					editor.putString("last_known_detected_zipcode", userCityId);
					if(currentInfo !=null){
						editor.putString("preferred_weather_cityId", currentInfo.getCityId());						
					}
					editor.apply();
					Log.d(TAG,"Refreshing weather view for user location weather lookup info");
					new setAdapterTask().execute(new Integer[] { });
				}
			}
		}
	};



	/*
	 * Loads the weather infos in the background and binds them to the pager
	 */
	private static class setAdapterTask extends AsyncTask<Integer, Void, ArrayList<WeatherInfo>> {
		private int mActiveIndex;

		@Override
		protected ArrayList<WeatherInfo>doInBackground(Integer... params) {
			mActiveIndex = 0;
			if(params != null && params.length > 0){
				mActiveIndex = params[0];
			}
			ArrayList<WeatherInfo> weatherInfos = null;
			try{
				// Any failure in the read leaves the result null, which onPostExecute treats like
				// an empty list.
				weatherInfos = PersistentService.getInstance(mContext.getApplication()).getWeatherInfos();				
			}catch(Exception ex){
				Log.e(TAG,"Error retrieving weather infos", ex);
			}	

			return weatherInfos;
		}


		@Override
		protected void onPostExecute(ArrayList<WeatherInfo> weatherInfos) {	
			// A null or empty list leaves the pager, adapter and indicator exactly as they were.
			if(weatherInfos != null && weatherInfos.size() >0 ){
				mPagerAdapter.setData(weatherInfos);
				// Looked up again only when the static reference is missing.
				if(mViewPager == null){
					mViewPager =(ViewPager)mContext.findViewById(R.id.weather_main_view_pager); 
				}
				// Re-setting the adapter on every run makes the pager rebuild its pages from the
				// new list.
				mViewPager.setAdapter(mPagerAdapter);
				// Keeps three pages on each side of the current one alive, so their delayed
				// extended-forecast builds run before the user swipes to them.
				mViewPager.setOffscreenPageLimit(3);
				mIndicator = (LinePageIndicator)mContext.findViewById(R.id.weather_main_pager_indicator);
				if(mIndicator !=null){
					mIndicator.setViewPager(mViewPager);
					// The active index is applied only through the indicator; without one the
					// pager keeps its default page.
					mIndicator.setCurrentItem(mActiveIndex);
					// The listener goes on the indicator, which has just been bound to the pager.
					mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// getItem builds a new fragment each call, so this callback reaches
							// that new instance, whose onShowedFragment only logs.
							Fragment activeFragment = mPagerAdapter.getItem(position);
							if(activeFragment instanceof IShowedFragment){
								((IShowedFragment) activeFragment).onShowedFragment(position);				
							}	
							// The hero follows the selected page; a page without current
							// conditions sends updateHeroImage down its cache-or-fetch path for
							// that position.
							updateHeroImage(mPagerAdapter.getCurrent(position),position);
							
							// Trigger sponsored ads refresh
							Log.d(TAG,"Requesting a new sponsored Ad");
							Configuration configurationService = Configuration.getInstance(mContext.getApplication());
							Configuration.Ads ads = configurationService.getAds();
							// Same ad refresh as on resume, but with the first flag false.
							AdFactory.getInstance(mContext.getApplication()).updateDisplayAd(mContext, 
									mSponsoredAd, false, true, mSectionValue, ads);
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
							// No Operation
						}

						@Override
						public void onPageScrollStateChanged(int state) {	
							// No Operation
						}
					});
				}	
			}			
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.d(TAG, "Destroying Weather View...");
		// Unbinds the drawables under the root frame when the activity is destroyed.
		AppUtility.unbindDrawablesOnDestroy(this, R.id.weather_main_frame);				
	}

	@Override
	protected void onActivityResult(int requestCode, int returnCode, Intent data) {
		mLoadedOnCreation = false;
		if (requestCode == DELETE_SAVED_LOCATION) {
			if(returnCode == Activity.RESULT_OK){
				ArrayList<String> cityIds = data.getStringArrayListExtra("deletedLocation");
				if(cityIds !=null && cityIds.size() >0){
					Log.d(TAG,"Refreshing weather view, deleted location");
					new setAdapterTask().execute(new Integer[] {});
				}else{
					Log.d(TAG,"Refreshing weather view, no deleted location");
					new setAdapterTask().execute(new Integer[] {});
				}
			}
		}else if(requestCode == ADDTO_SAVED_LOCATION){
			Log.d(TAG, "Location Added: requestCode="+requestCode);
			if(returnCode == Activity.RESULT_OK){
				String jsonResult = data.getStringExtra("searchedJsonResult");
				parsedSearchedResult(jsonResult);
			}
		}
	}

	/**
	 * Does nothing without an adapter or with a null or empty string. All six keys must be
	 * present: a missing key throws, the exception is logged, and neither a page nor the saved
	 * list changes. On success the city is shown if possible and its id is always appended to the
	 * saved order.
	 */
	private void parsedSearchedResult(String jsonResult) {
		if(mPagerAdapter != null && jsonResult != null && !jsonResult.isEmpty()){
			try{
				JSONObject json = new JSONObject(jsonResult);	
				Log.d(TAG,"Query: "+json.getString("query"));
				WeatherSearchedResults searchedResult = new WeatherSearchedResults();
				searchedResult.setLocation(json.getString("query"));
				searchedResult.setCityId(json.getString("cityId"));
				searchedResult.setCityName(json.getString("cityName"));
				searchedResult.setStateName(json.getString("stateName"));
				searchedResult.setCountryName(json.getString("countryName"));
				searchedResult.setZipCode(json.getString("zipCode"));
				searchedResult.setNational(mNationalSearch);
				searchedResult.setJson(json.toString());
				
				// Look up the cached weather info for the selected city
				WeatherInfo weatherInfo = PersistentCache.getCachedWeatherInfo(searchedResult.getCityId());
				// Check if we have this cached
				if (weatherInfo != null && !weatherInfo.isExpired()) {
					mPagerAdapter.addPage(weatherInfo);
					int position = mPagerAdapter.getCount();
					if (mIndicator != null) mIndicator.setCurrentItem(position-1);
				} 
				else {
					// A missing or expired entry starts a fetch; an expired one is still shown
					// meanwhile, and only a missing one shows the toast.
					String key = Configuration.getInstance(getApplication()).getWeather().forecastFeedURL + 
							"&cityId="+ searchedResult.getCityId() + "&location="+searchedResult.getCityId(); 
					AppUtility.fetchWeatherOnBackground(mContext, key, null, null);
					if (weatherInfo != null) {
						mPagerAdapter.addPage(weatherInfo);
						int position = mPagerAdapter.getCount();
						if (mIndicator != null) mIndicator.setCurrentItem(position-1);
					}
					else {
						Toast.makeText(getApplicationContext(), 
								"Unable to retrieve weather information for " + searchedResult.getCityName() + ".", 
								Toast.LENGTH_LONG).show();
					}
				}

				/*
				 * Append the city id to the sorted city list in shared preferences
				 */
				String sorted = mPref.getString("sorted_weather_cityId", null);		
				SharedPreferences.Editor editor = mPref.edit();
				if(TextUtils.isEmpty(sorted)){
					editor.putString("sorted_weather_cityId", searchedResult.getCityId());
					editor.apply();	  
				}else{
					sorted +=","+searchedResult.getCityId();					
					editor.putString("sorted_weather_cityId", sorted);
					editor.apply();	  
				}

			}catch(Exception ex){
				Log.e(TAG,"Error parsing selected searched result",ex);
			}
		}
	}
	
	/**
	 * Called from the pager's page-selection listener with the newly selected position.
	 */
	public interface IShowedFragment {
		void onShowedFragment(int position);
	}
	
	/**
	 * One pager page. newInstance stores the position and WeatherInfo as arguments; onCreate reads
	 * the WeatherInfo back, onCreateView inflates the page, and onActivityCreated fills the
	 * header, then either schedules the extended forecast or shows a reload button.
	 */
	public static class WeatherPageFragment extends Fragment implements IShowedFragment {
		/**
		 * Milliseconds between showing the header and building the extended forecast.
		 */
		private static final long ANIM_FRAGMENT_DELAY = 500;
		private WeatherInfo mWeatherInfo;
		private ViewGroup mWeatherView;
		private Handler mFragmentDisplayHandler;	
		private LayoutInflater mFragInflater;
		private ViewGroup mContainer;

		public static WeatherPageFragment newInstance(WeatherInfo weatherInfo, int index){
			WeatherPageFragment f = new WeatherPageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", index);
			bundle.putParcelable("feed", weatherInfo);
			f.setArguments(bundle);
			return f;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (container == null) {
				return null;
			}
			
			mFragInflater = inflater;
			mContainer = container;
			
			Log.d(TAG,"Inflating Weather View for position :"+(getArguments() !=null? getArguments().getInt("position"):0));
			mWeatherView = (ViewGroup)inflater.inflate(
					R.layout.weather_view_pager_content, container, false);	
			return mWeatherView;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {		
			super.onCreate(savedInstanceState);
			// Arguments must exist here; newInstance always sets them.
			mWeatherInfo = getArguments().getParcelable("feed");
			Log.d(TAG,"Weather fragment view: "+mWeatherInfo);
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);		

			// Fills the header from mWeatherInfo. With current conditions it shows the spinner and
			// schedules the extended build; without, it shows the reload view, re-reads the cache
			// for this position, starts a fetch if still nothing usable, and blanks the header.
			final ViewGroup currentConditionHolder = (ViewGroup)mWeatherView.findViewById(R.id.weather_current_condition);		
			mFragmentDisplayHandler = new Handler();
			
			final ViewGroup currentForecastHolder = (ScrollView)mWeatherView.findViewById(R.id.weather_extended_scrollview);		
			final ViewGroup loadingIcon = (ViewGroup)mWeatherView.findViewById(R.id.loading_icon);
			final ViewGroup reloadView = (ViewGroup)mWeatherView.findViewById(R.id.weather_reload_view);
			
			if(mWeatherInfo != null ){
				Log.d(TAG,"City Name " + mWeatherInfo.getCity());
				final ConditionInfo currentConditions = mWeatherInfo.getCurrent();
				Activity activity = getActivity();
				final String degreeSymbol = activity.getString(R.string.tempDegree);
				final ImageView conditionIcon = (ImageView)currentConditionHolder.findViewById(R.id.weather_current_conditions_icon);
				final TextView location = (TextView)currentConditionHolder.findViewById(R.id.weather_current_conditions_cityName);
				final TextView desc = (TextView)currentConditionHolder.findViewById(R.id.weather_current_conditions_desc);
				final TextView temp = (TextView)currentConditionHolder.findViewById(R.id.weather_current_conditions_temp);
				final TextView hi = (TextView)currentConditionHolder.findViewById(R.id.weather_current_conditions_hi);
				final TextView lo = (TextView)currentConditionHolder.findViewById(R.id.weather_current_conditions_lo);

				final int position =  getArguments().getInt("position");
				if(currentConditions != null ){
					// onCreate already set the hero image, so the first page redraws it only after
					// the flag has been cleared by a later reload.
					if(position ==0 && !mLoadedOnCreation){
						updateHeroImage(mWeatherInfo,0);
					}
									
					// The spinner stays visible until the delayed runnable in startProgress hides
					// it.
					loadingIcon.setVisibility(View.VISIBLE);
					reloadView.setVisibility(View.INVISIBLE);
					String imageId = currentConditions.getImageId();
					int currentConditionsIconId = AppUtility.resourceIdByWeatherImageId(getActivity().getApplicationContext(),imageId);
					conditionIcon.setImageResource(currentConditionsIconId);
					conditionIcon.setVisibility(View.VISIBLE);
					location.setText(mWeatherInfo.getCity()+", "+mWeatherInfo.getState());
					desc.setText(currentConditions.getDescription());
					temp.setText(currentConditions.getTemperature()+degreeSymbol);
					hi.setText(currentConditions.getHighTemp()+degreeSymbol);
					lo.setText(currentConditions.getLowTemp()+degreeSymbol);

					// When a daily forecast exists, its first day's high replaces the current high
					// set just above.
					List<ConditionInfo> dailyConditions = mWeatherInfo.getDaily();
					if(dailyConditions != null && dailyConditions.size() >0){
						ConditionInfo todayForecast = dailyConditions.get(0);				
						hi.setText(todayForecast.getHighTemp()+degreeSymbol);					
					}
					startProgress(mFragInflater, mContainer, currentConditionHolder, currentForecastHolder,loadingIcon);
				}else{
					Activity viewActivity = getActivity();
					// The reload button reruns setAdapterTask with this page's position so the
					// indicator returns to it.
					final Button reloadBtn = (Button)reloadView.findViewById(R.id.weather_reload_btn);
					loadingIcon.setVisibility(View.INVISIBLE);
					reloadView.setVisibility(View.VISIBLE);
					
					reloadBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mLoadedOnCreation = false;
							Log.d(TAG,"Reloading weather view");
							new setAdapterTask().execute(new Integer[] { position });		
						}			
					});

					ArrayList<String> weatherCityIds = PersistentService.getInstance(viewActivity.getApplication()).getSortedWeatherCityIds();
					// Relies on the saved city order matching page positions. Replacing
					// mWeatherInfo also changes what getItemPosition sees for this fragment.
					String cityId = weatherCityIds.get(position);
					mWeatherInfo = PersistentCache.getCachedWeatherInfo(cityId);
					if(mWeatherInfo == null || mWeatherInfo.getCurrent() == null){
						// Fetch weather data in the background
						String weatherFeed = Configuration.getInstance(viewActivity.getApplication()).getWeather().forecastFeedURL+"&cityId="+cityId+"&location="+cityId;
						AppUtility.fetchWeatherOnBackground(mContext, weatherFeed, null, null);
					}
					conditionIcon.setVisibility(View.INVISIBLE);
					location.setText("");
					desc.setText("");
					temp.setText("");
					hi.setText("");
					lo.setText("");
				}
			}
		}
		
		/**
		 * Fills one title and value pair. Selecting the value is what lets a marquee-ellipsized
		 * TextView scroll.
		 */
		private void setExtraConditionData(ViewGroup container, String title, String data){
			TextView titleView = (TextView)container.findViewById(R.id.weather_current_condition_item_title);
			TextView valueView = (TextView)container.findViewById(R.id.weather_current_condition_item_value);

			titleView.setText(title);
			valueView.setText(data);
			valueView.setSelected(true);
		}
		
		/**
		 * Posts a runnable after ANIM_FRAGMENT_DELAY that builds the extended content off-screen
		 * and swaps it into currentForecastHolder. It reads current conditions from the "feed"
		 * argument but daily and hourly lists from mWeatherInfo; mFragmentDisplayHandler must
		 * already exist, as onActivityCreated creates it first.
		 */
		public void startProgress(final LayoutInflater inflater, final ViewGroup container,
				ViewGroup weatherHeader, final ViewGroup currentForecastHolder, final ViewGroup loadingIcon){			
			final Runnable mAnimateFragmentDisplay = new Runnable(){				
				@Override
				public void run() {
					WeatherInfo weatherInfo = getArguments().getParcelable("feed");
					if(weatherInfo != null ){
						final ConditionInfo currentConditions = weatherInfo.getCurrent();
						if(currentConditions != null){					
							// Inflated with the container only for layout parameters; it is
							// attached later to currentForecastHolder.
							final ViewGroup scrollingContent = (ViewGroup)inflater.inflate(R.layout.weather_extended_scrolling_content, container, false);
							final String degreeSymbol = mContext.getString(R.string.tempDegree);

							final ViewGroup extendedForecastHolder = (ViewGroup)scrollingContent.findViewById(R.id.weather_extended_forecast_content);
							final ViewGroup extendedConditionsHolder = (ViewGroup)scrollingContent.findViewById(R.id.weather_extras_current_condition);
							final TextView feelsLike = (TextView)extendedConditionsHolder.findViewById(R.id.weather_extras_conditions_feels_like_temp);
							final ViewGroup humidity = (ViewGroup)extendedConditionsHolder.findViewById(R.id.weather_extras_conditions_humidity);
							final ViewGroup pressure = (ViewGroup)extendedConditionsHolder.findViewById(R.id.weather_extras_conditions_pressure);
							final ViewGroup visibility = (ViewGroup)extendedConditionsHolder.findViewById(R.id.weather_extras_conditions_visibility);					
							final ViewGroup windSpeed = (ViewGroup)extendedConditionsHolder.findViewById(R.id.weather_extras_conditions_wind_speed);
							final ViewGroup windDirection = (ViewGroup)extendedConditionsHolder.findViewById(R.id.weather_extras_conditions_wind_direction);
							final ViewGroup windChill = (ViewGroup)extendedConditionsHolder.findViewById(R.id.weather_extras_conditions_wind_chill);
							feelsLike.setText(currentConditions.getFeelslike()+degreeSymbol);
							setExtraConditionData(humidity,"Humidity",currentConditions.getHumidity()+"%");
							setExtraConditionData(pressure,"Pressure",currentConditions.getPressure()+"\"");
							setExtraConditionData(visibility,"Visibility",currentConditions.getVisibility()+" mi");					
							setExtraConditionData(windSpeed,"Wind Speed",currentConditions.getWindSpeed()+" mph");
							setExtraConditionData(windDirection,"Wind Dir.",currentConditions.getWindDirection());
							setExtraConditionData(windChill,"Wind Chill",currentConditions.getWindChill()+degreeSymbol);

							View forecastView = null;
							ArrayList<ViewGroup> forecastHolders = new ArrayList<ViewGroup>();
							List<ConditionInfo> dailyForecasts = mWeatherInfo.getDaily();			
							// A null daily list yields zero iterations and an empty forecast
							// section.
							for(int i=0, limit = dailyForecasts != null ? dailyForecasts.size() : 0; i< limit; i++){
								ConditionInfo dayForecast = dailyForecasts.get(i);
								// The first day gets its own layout with a horizontal strip of
								// hourly entries, one inflated view per hourly ConditionInfo.
								if(i ==0){
									ViewGroup extendedForecastToday = (ViewGroup)inflater.inflate(R.layout.weather_extended_forecast_daily2, null);
									TextView dayName = (TextView)extendedForecastToday.findViewById(R.id.weather_extended_forecast_daily_name);
									TextView accuweatherLogo = (TextView)extendedForecastToday.findViewById(R.id.accuweather_branding);
									ViewGroup hourlyForecastScrollView = (ViewGroup)extendedForecastToday.findViewById(R.id.weather_extended_forecast_hourly_scroller);
									ViewGroup hourlyForecastHorizontalView = (ViewGroup)hourlyForecastScrollView.findViewById(R.id.weather_extended_forecast_hourly_holder);
									List<ConditionInfo> hourlyForecasts = mWeatherInfo.getHourly();
									
									for(int j=0, hourLimit = hourlyForecasts != null ? hourlyForecasts.size() : 0; j< hourLimit; j++){
										ConditionInfo hourForecast = hourlyForecasts.get(j);
										ViewGroup extendedForecastHourly =(ViewGroup)inflater.inflate(R.layout.weather_extended_forecast_hourly, null); 
										TextView hour = (TextView)extendedForecastHourly.findViewById(R.id.weather_extended_forecast_hourly_time);
										TextView houHi = (TextView)extendedForecastHourly.findViewById(R.id.weather_extended_forecast_hourly_temp);
										ImageView hourIcon = (ImageView)extendedForecastHourly.findViewById(R.id.weather_extended_forecast_hourly_image);

										hour.setText(hourForecast.getName());
										houHi.setText(hourForecast.getHighTemp()+degreeSymbol);
										hourIcon.setImageResource(AppUtility.resourceIdByWeatherImageId(mContext, hourForecast.getImageId()));

										hourlyForecastHorizontalView.addView(extendedForecastHourly);	
									}

									dayName.setText(dayForecast.getName());
									extendedForecastToday.setTag(Integer.valueOf(8));
									forecastHolders.add(extendedForecastToday);
									forecastView = extendedForecastToday;
									// The branding label starts an external app by its package
									// name.
									accuweatherLogo.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Start the AccuWeather app
											AppUtility.startApplication(mContext, "com.accuweather.android");
										}			
									});
									
								}else{
									ViewGroup extendedForecastDaily = (ViewGroup)inflater.inflate(R.layout.weather_extended_forecast_daily, null); 
									TextView dayName = (TextView)extendedForecastDaily.findViewById(R.id.weather_extended_forecast_daily_name);
									ImageView dayIcon = (ImageView)extendedForecastDaily.findViewById(R.id.weather_extended_forecast_daily_image);
									TextView dayHi = (TextView)extendedForecastDaily.findViewById(R.id.weather_extended_forecast_daily_hi_temp);
									TextView dayLo = (TextView)extendedForecastDaily.findViewById(R.id.weather_extended_forecast_daily_lo_temp);
									TextView dayDesc = (TextView)extendedForecastDaily.findViewById(R.id.weather_extended_forecast_daily_desc);

									// Keeps the first three characters, so "Monday" shows as
									// "Mon"; a name shorter than three characters throws out of
									// the runnable.
									dayName.setText(dayForecast.getName().substring(0, 3));
									dayHi.setText(dayForecast.getHighTemp()+degreeSymbol);
									dayLo.setText(dayForecast.getLowTemp()+degreeSymbol);
									dayIcon.setImageResource(AppUtility.resourceIdByWeatherImageId(mContext, dayForecast.getImageId()));
									if(dayDesc != null){
										dayDesc.setText(dayForecast.getDescription());
										dayDesc.setSelected(true);
									}
									forecastView = extendedForecastDaily;
								} 

								if(forecastView !=null) {					
									extendedForecastHolder.addView(forecastView);
									// Dividers go only after days 1 through limit-2; with five
									// days they follow days 1, 2 and 3, never day 0 or the last
									// day.
									if(i>0 && i < limit-1){
										View line = inflater.inflate(R.layout.weather_forecast_divider, null);
										extendedForecastHolder.addView(line);
									}
								}
							}
							// Replaces whatever the holder had before with the freshly built
							// content, then swaps the spinner for it.
							currentForecastHolder.removeAllViews();
							currentForecastHolder.addView(scrollingContent);							
							currentForecastHolder.setVisibility(View.VISIBLE);
							loadingIcon.setVisibility(View.GONE);
						}
					}
				}				
			};
			mFragmentDisplayHandler.postDelayed(mAnimateFragmentDisplay, ANIM_FRAGMENT_DELAY);
		}
		
		@Override
		public void onShowedFragment(int position) {
			Log.d(TAG,"Showed Weather Fragment:: for "+position);
		}
	}
	
	/**
	 * Holds the WeatherInfo list behind the pager; page order is list order and fragments are
	 * created fresh by getItem.
	 */
	private static class WeatherPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {		
		private ArrayList<WeatherInfo> mWeatherInfoList = new ArrayList<WeatherInfo>();
		
		public WeatherPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Replaces the whole list; the argument must not be null.
		 */
		public void setData(ArrayList<WeatherInfo> weatherInfos){
			mWeatherInfoList.clear();	
			mWeatherInfoList.addAll(weatherInfos);
		}
		
		/**
		 * A null or empty array leaves the current list untouched.
		 */
		public void setData(WeatherInfo[] weatherInfos) {
			if (weatherInfos != null && weatherInfos.length > 0) {
				mWeatherInfoList.clear();
				for (int i=0; i<weatherInfos.length; ++i) {
					mWeatherInfoList.add(weatherInfos[i]);
				}
			}
		}

		/**
		 * An index outside the list throws IndexOutOfBoundsException.
		 */
		public WeatherInfo getCurrent(int index) {
			return mWeatherInfoList.get(index);
		}
		
		public void setCurrent(WeatherInfo weatherInfo, int index) {
			try {
				// A bad index throws inside the try and is only logged, leaving the list and pager
				// unchanged.
				mWeatherInfoList.set(index, weatherInfo);
				this.notifyDataSetChanged();
			}
			catch (Exception ex) {
				Log.e(TAG, "Error updating index: " + index, ex);
			}
		}

		/**
		 * Appends, refreshes, and returns the first index holding an equal entry. When that is the
		 * last page, the indicator is moved to the page before it; callers then select the new
		 * page themselves.
		 */
		public int addPage(WeatherInfo weatherInfo) {
			mWeatherInfoList.add(weatherInfo);
			this.notifyDataSetChanged();
			int view = mWeatherInfoList.indexOf(weatherInfo);
			if (view == this.getCount()-1 && mIndicator != null) {
				mIndicator.setCurrentItem(view-1);
			}
			return view;
		}

		/**
		 * Compares city ids without regard to case; returns the first match or -1. An entry with a
		 * null city id would throw.
		 */
		private int findPosition(String cityId) {
			int view = 0;
			boolean foundCity = false;
			for (view=0; view<mWeatherInfoList.size(); ++view) {
				if (mWeatherInfoList.get(view).getCityId().equalsIgnoreCase(cityId)) {
					foundCity=true;
					break;
				}
			}
			if (!foundCity) view = -1;
			return view;
		}
		
		/**
		 * Only pages after the first can be removed: index 0 and a missing city (-1) both return
		 * null without changes. Removing the current last page first moves the indicator back one;
		 * mViewPager and mIndicator must be set.
		 */
		public WeatherInfo removePage(String cityId) {
			WeatherInfo removedWeather = null;
			int index = findPosition(cityId);
			if (index > 0) {
				if (index > this.getCount()) index = this.getCount()-1;
				if (index == mViewPager.getCurrentItem()) {
					if (index == this.getCount()-1) {
						mIndicator.setCurrentItem(index-1);
					}
					else if (index == 0) {
						mIndicator.setCurrentItem(1);
					}
				}
				removedWeather = mWeatherInfoList.remove(index);
				this.notifyDataSetChanged();
			}
			return removedWeather;
		}

		/*
		 * Responsible for displaying fragment
		 */
		@Override
		public Fragment getItem(int position) {	
			// A new fragment per call; FragmentStatePagerAdapter decides when to call it.
			WeatherInfo weatherInfo = mWeatherInfoList.get(position);				
			WeatherPageFragment weatherPageFragment = WeatherPageFragment.newInstance(weatherInfo,position);			
			return weatherPageFragment;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The city name serves as the page title.
			WeatherInfo weatherInfo = mWeatherInfoList.get(position);	
			return weatherInfo.getCity();
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		@Override
        public int getItemPosition(Object object) {
			// Positions are found by city id, so a fragment keeps its page after inserts or
			// removals that shift it. A fragment without a WeatherInfo or city id gets
			// POSITION_NONE and is rebuilt on notifyDataSetChanged.
			int ret = POSITION_NONE;
			if (object instanceof WeatherPageFragment) {
				WeatherPageFragment fragment = (WeatherPageFragment)object;
				WeatherInfo weatherInfo = fragment.mWeatherInfo;
				if (weatherInfo != null && weatherInfo.getCityId() != null) {
					ret = this.findPosition(weatherInfo.getCityId());
				}
				else ret = POSITION_NONE;
			}
			else ret = POSITION_NONE;
			return ret;
		}
		
		@Override
		public int getIconResId(int index) {
			// Only the first page gets an icon; every other index gets 0.
			int iconId = 0;
			if(index == 0){
				iconId = R.drawable.icon_play;
			}
			return iconId;
		}

		@Override
		public int getCount() {
			return mWeatherInfoList.size();
		}

	}
}
