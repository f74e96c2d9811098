/*
 * Shows weather in two swipeable tabs: a list of radar images and a report page. onCreate reads
 * the cached forecast map from PersistentService into static fields, then builds the tab titles
 * and the pager adapter. An AsyncTask's onPostExecute later attaches the adapter, the tab
 * indicator and two header buttons on the UI thread. Each tab fragment inflates its layout by
 * index and, once the activity exists, fills it through populateDoppler or populateReport, which
 * read the static forecast fields and the static mContext. onResume may ask the service to parse
 * again and requests a sponsored ad; onDestroy clears cached doppler thumbnails and drops the
 * static context.
 */
package com.go.valdatix.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fedorvlasov.lazylist.ImageLoader;
import com.go.valdatix.model.ContentItem;
import com.go.valdatix.model.IMappable;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.Video;
import com.go.valdatix.model.weather.DopplerInfo;
import com.go.valdatix.model.weather.DopplerInfos;
import com.go.valdatix.model.weather.TextForecast;
import com.go.valdatix.model.weather.VideoForecast;
import com.go.valdatix.news.ad.AdFactory;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.service.PersistentService;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.services.ApplicationServices;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherDopplerAndReportActivity extends SherlockFragmentActivity {

	/**
	 * Used by the static populate methods' log calls; the lifecycle methods declare a local TAG of
	 * their own.
	 */
	public static final String TAG = "WeatherDopplerAndReportActivity";

	/**
	 * Static so the static fragment class and populate methods can read them without an activity
	 * reference. They are set in onCreate and may stay null when the service returns no map or no
	 * matching entry.
	 */
	private static DopplerInfos mDopplerViews;
	private static TextForecast mTextForecast;
	private static VideoForecast mVideoForecast;
	/**
	 * 0 is the doppler tab and 1 the report tab; kept in step by the button clicks and
	 * onPageSelected.
	 */
	private int mCurrentTabIndex = 0; // used to figure out which side of the tab is displayed

	/**
	 * Formatted once in onCreate as abbreviated month, day, year and 12-hour time, and written on
	 * every row of both tabs, so each row shows when the activity was created rather than a
	 * per-item time.
	 */
	private static String mCurrentDate;

	private DopplerAndReportPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * Static handle to the running activity, used by static code for resources, preferences and
	 * starting activities. onDestroy clears it only while it still points at the instance being
	 * destroyed.
	 */
	private static WeatherDopplerAndReportActivity mContext;
	private ViewGroup mSponsoredAd;
	/**
	 * Section name passed to the ad factory on each resume.
	 */
	private String mSectionValue;

	/**
	 * Index 0 holds the doppler brand and index 1 the report title; read by getPageTitle and the
	 * header buttons.
	 */
	public CharSequence[] mTitleNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weather_doppler_and_report_as_tabs);
		mContext = this;
		mSectionValue = "Weather";

		// Set up action bar
		ActionBar actionBar = getSupportActionBar();
		AppUtility.setActionBarBg(mContext, actionBar);

		// A null extras bundle, a missing "index" (parseInt(null) throws) or a non-numeric value
		// all fall back to tab 0. A numeric value is kept as given.
		Bundle extras = getIntent().getExtras();
		String index = null;
		try {
			index = extras.getString("index");
			mCurrentTabIndex = Integer.parseInt(index);
		} catch (Exception e) {
			mCurrentTabIndex = 0;
		}
		
		mSponsoredAd = (ViewGroup) findViewById(R.id.weather_dopper_and_report_sponsored);

		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US);
		mCurrentDate = AppUtility.getTimeStamp(Calendar.getInstance().getTime(), sdf, false);

		// Get the weather doppler data
		PersistentService persistentService = PersistentService.getInstance(getApplication());
		String dopplerBrand = "Radar";
		// The map is keyed "doppler", "text" and "video". When it is null, the three static fields
		// keep whatever they already held.
		Map<String, IMappable> allForecastInfo = persistentService.parseWeatherForecastInfo(false);
		if (allForecastInfo != null) {	
			mDopplerViews = (DopplerInfos) allForecastInfo.get("doppler");
			mTextForecast = (TextForecast) allForecastInfo.get("text");
			mVideoForecast = (VideoForecast) allForecastInfo.get("video");
			// The first tab title comes from the doppler brand. "Radar" is used when the
			// service returned no map or no doppler entry.
			if (mDopplerViews != null) {
				dopplerBrand = mDopplerViews.getBrand();
			}
		}

		// Setup the tab names
		mTitleNames = new String[] {dopplerBrand, 
				mContext.getString(R.string.station_short_name) + " Weather Report"};

		// Setup the view pager and initial tab adapter, etc.
		mPagerAdapter = new DopplerAndReportPagerAdapter(getSupportFragmentManager());
		mPagerAdapter.setData();

		mViewPager = (ViewPager) findViewById(R.id.weather_doppler_and_report_pager);

		// Hook up the pager and tabs from an async task's completion
		new setAdapterTask().execute();
	}

	/**
	 * Holds the two header buttons, which toggleView needs assigned before it is first called.
	 */
	private class setAdapterTask extends AsyncTask<Void, Void, Void>
	{
		private Button mDopplerBtn;
		private Button mReportBtn;

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Hook up the pager adapter to its pager
			mViewPager.setAdapter(mPagerAdapter);	
			// With only two pages, this keeps both fragments alive, so swiping does not destroy
			// and repopulate them.
			mViewPager.setOffscreenPageLimit(2);
			final TabPageIndicator mIndicator = (TabPageIndicator) findViewById(R.id.weather_doppler_and_report_indicator);

			try {
				mIndicator.setViewPager(mViewPager);
				// Opens on the tab requested through the intent's "index" extra.
				mIndicator.setCurrentItem(mCurrentTabIndex);

				mDopplerBtn = (Button) mContext.findViewById(R.id.weather_main_frame_doppler_btn);
				mReportBtn = (Button) mContext.findViewById(R.id.weather_main_frame_report_btn);
				// Must follow the two button lookups because it dereferences them; it also records
				// a tracking event for the initial tab.
				toggleView(mCurrentTabIndex);

				mDopplerBtn.setText(mTitleNames[0]);
				mDopplerBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Each header button moves the indicator to its page and records the tab
						// index directly.
						mIndicator.setCurrentItem(0);
						mCurrentTabIndex = 0;
					}
				});
				mReportBtn.setText(mTitleNames[1]);
				mReportBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mIndicator.setCurrentItem(1);
						mCurrentTabIndex = 1;
					}
				});

				ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int state) {

					}
					public void onPageScrolled(int position,
							float positionOffset,
							int positionOffsetPixels) {

					}
					public void onPageSelected(int position) {
						mCurrentTabIndex = position;
						toggleView(mCurrentTabIndex);
					}
				};
				// Registered on the indicator after setViewPager so that page changes update the
				// buttons and tracking.
				mIndicator.setOnPageChangeListener(pageChangeListener);
			} catch (Exception e) {
				// Any exception here is logged at debug level, and the wiring steps after the
				// failing one are skipped.
				Log.d(TAG, e.getMessage());
			}
		}

		/**
		 * Index 0 selects the doppler button; any other index is treated as the report tab. Every
		 * call records a tracking event, so each page change is counted.
		 */
		private void toggleView(int tabIndex) {
			if (tabIndex == 0) {
				mDopplerBtn.setSelected(true);
				mReportBtn.setSelected(false);
				TrackingManager.getInstance(mContext.getApplication()).trackEvent(
						(Activity)mContext, "weatherDoppler");
			}
			else {
				mReportBtn.setSelected(true);
				mDopplerBtn.setSelected(false);
				TrackingManager.getInstance(mContext.getApplication()).trackEvent(
						(Activity)mContext, "weatherReport");
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only enables the up arrow; no menu items are added.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean result = true;
		// The up arrow closes this screen and reports the event as handled; other items go to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			WeatherDopplerAndReportActivity.this.finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		TrackingManager trackingManager;
		String TAG=WeatherDopplerAndReportActivity.class.getSimpleName();
		Log.d(TAG, "Starting Weather View...");
		trackingManager = TrackingManager.getInstance(getApplication());
		// Start, stop, pause and resume are each reported to TrackingManager in matching pairs.
		trackingManager.trackStartActivity(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		TrackingManager trackingManager;
		String TAG=WeatherDopplerAndReportActivity.class.getSimpleName();
		Log.d(TAG, "Stopping Weather View...");
		trackingManager = TrackingManager.getInstance(getApplication());
		trackingManager.trackStopActivity(this);
	}

	public void onPause() {
		super.onPause();
		TrackingManager trackingManager;
		String TAG=WeatherDopplerAndReportActivity.class.getSimpleName();
		Log.d(TAG, "Pausing Weather View...");
		trackingManager = TrackingManager.getInstance(getApplication());
		trackingManager.trackPauseActivity(this);
	}

	public void onResume() {
		super.onResume();
		String TAG=WeatherDopplerAndReportActivity.class.getSimpleName();
		Log.d(TAG, "Resuming Weather View...");

		// Refresh the weather data for doppler and report again
		if (mDopplerViews == null
				|| (mDopplerViews != null && mDopplerViews.isExpired())) {
			final PersistentService persistentService = PersistentService.getInstance(getApplication());
			persistentService.parseWeatherForecastInfo(true);
		}

		Log.d(TAG, "Requesting a new sponsored Ad");
		Configuration configurationService = Configuration.getInstance(mContext.getApplication());
		Configuration.Ads ads = configurationService.getAds();
		// A fresh sponsored ad is requested into the sponsored container on every resume.
		AdFactory.getInstance(getApplication()).updateDisplayAd(mContext, mSponsoredAd,
				true, true, mSectionValue, ads);

		TrackingManager trackingManager;
		trackingManager = TrackingManager.getInstance(getApplication());
		trackingManager.trackResumeActivity(this);
	}
	
	public void onDestroy() {
		super.onDestroy();
		String TAG=WeatherDopplerAndReportActivity.class.getSimpleName();
		Log.d(TAG, "Destroying Weather View...");	
		AppUtility.unbindDrawablesOnDestroy(this, R.id.weather_doppler_and_report);
		
		// Clear the image cache for the doppler thumbnails
		if (mDopplerViews != null) {
			ImageLoader imageLoader = ApplicationServices.getInstance(getApplication()).getImageLoaderService();		
			List<DopplerInfo> listDoppler = mDopplerViews.getDopplerList();
			for (DopplerInfo doppler: listDoppler) {
				String imageURL = doppler.getThumbURL();
				imageLoader.clearCachesByUri(imageURL, true);
			}
		}
		if (mContext == this) {
			mContext = null;
		}
	}

	/**
	 * One fragment per tab; the index in its arguments chooses both the layout and the populate
	 * method.
	 */
	public static class DopplerAndReportFragments extends Fragment {
		private static final String KEY_POSITION = "Fragment:Position";
		private LayoutInflater mFragInflater;
		private View mContentView;

		private int mPosition = 0;

		/**
		 * The index is stored in the arguments, which survive fragment recreation, and also in
		 * mPosition as a fallback.
		 */
		public static DopplerAndReportFragments newInstance(int index) {
			DopplerAndReportFragments fragment = new DopplerAndReportFragments();
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			bundle.putString("fragmentType", "DopplerAndReportFragments");
			fragment.setArguments(bundle);

			fragment.mPosition = index;

			return fragment;
		}

		public int getShownIndex() {
			// mPosition is returned only when the arguments have no "index" key.
			return getArguments().getInt("index", mPosition);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null
					&& savedInstanceState.containsKey(KEY_POSITION)) {
				// Restores the position saved by onSaveInstanceState.
				mPosition = savedInstanceState.getInt(KEY_POSITION);
			}			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Without a parent container no view is created.
			if (container == null) {
				return null;
			}
			mFragInflater = inflater;

			int pos = getShownIndex();
			if (pos == 0) {
				// Index 0 gets the doppler frame; any other index gets the report frame.
				mContentView = inflater.inflate(R.layout.weather_doppler_frame, container, false);
			}
			else {
				mContentView = inflater.inflate(R.layout.weather_report_frame, container, false);
			}

			return mContentView;
		}

		/**
		 * Population waits until the activity exists, so getActivity is available and mContentView
		 * is the view built in onCreateView.
		 */
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			final Activity activity = getActivity();
			int pos = getArguments().getInt("index", mPosition);
			pos = getShownIndex();
			if (pos == 0) {
				ViewGroup holderView = (ViewGroup) mContentView.findViewById(R.id.weather_doppler_frame_scroller_content);
				populateDoppler(mFragInflater, holderView, activity);
			}
			else {
				ViewGroup holderView = (ViewGroup) mContentView.findViewById(R.id.weather_report_frame_scroller_content);
				populateReport(mFragInflater, holderView, activity);		
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt(KEY_POSITION, mPosition);
		}
	}

	private static void populateDoppler(LayoutInflater inflater, ViewGroup holderView, final Activity activity) {		
		// Clears the holder first, so populating again after the view is recreated does not
		// duplicate rows.
		holderView.removeAllViews();
		if (mDopplerViews != null) {
			List<DopplerInfo> listDoppler = mDopplerViews.getDopplerList();
			for (final DopplerInfo doppler: listDoppler) {
				String dopplerType = doppler.getType();
				// Only entries typed "radar", in any letter case, appear here. Null or other types
				// are skipped; for example, "Forecast" entries go to the report tab instead.
				if (dopplerType == null || !dopplerType.equalsIgnoreCase("radar")) {
					continue;
				}

				View view = inflater.inflate(R.layout.list_item_image_and_headline, holderView, false);
				holderView.addView(view);

				ImageView image = (ImageView) view.findViewById(R.id.list_item_image_thumb);
				ImageView playButton = (ImageView) view.findViewById(R.id.list_item_image_preview_button);
				TextView headline = (TextView) view.findViewById(R.id.list_item_image_title);
				TextView date = (TextView) view.findViewById(R.id.list_item_image_timestamp);
				// Tapping a row opens the animated doppler screen with the entry's static URL and
				// the DopplerInfo itself.
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String mediaUrl = doppler.getStaticURL();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("mediaUrl", mediaUrl);
						bundle.putParcelable("dopplerInfo", doppler);

						intent.setClass(mContext, WeatherFullAnimatedDopplerActivity.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});

				String imageURL = doppler.getThumbURL();
				if (!TextUtils.isEmpty(imageURL)) {
					// Loads into a 223 by 164 target with a placeholder drawable. An empty URL is
					// skipped, so the image keeps whatever the layout set.
					AppUtility.downloadImage(activity, imageURL, image, 
							223, 164, R.drawable.stud);
				}
				playButton.setVisibility(View.GONE);
				headline.setText(doppler.getBrandName());
				date.setText(mCurrentDate);
			}
		}
	}

	private static void populateReport(LayoutInflater inflater, ViewGroup holderView, final Activity activity) {
		// The video headline row is part of the report layout, not inflated here; it is shown or
		// hidden depending on whether a video forecast exists.
		ViewGroup viewVideoForecast = (ViewGroup) holderView.findViewById(R.id.weather_report_headline);
		if (mVideoForecast != null) {
			ImageView image = (ImageView) viewVideoForecast.findViewById(R.id.list_item_image_thumb);
			ImageView playButton = (ImageView) viewVideoForecast.findViewById(R.id.list_item_image_preview_button);
			TextView headline = (TextView) viewVideoForecast.findViewById(R.id.list_item_image_title);
			TextView date = (TextView) viewVideoForecast.findViewById(R.id.list_item_image_timestamp);
			viewVideoForecast.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TrackingManager.getInstance(mContext.getApplication()).trackEvent(
							(Activity)mContext, "weatherVideoForecast");
					Bundle bundle = new Bundle();
					String mediaUrl = mVideoForecast.getVideoUrl();

					// The content id is the URL's last path segment; for example,
					// ".../video/12345" gives "12345".
					Uri uri = Uri.parse(mediaUrl);
					String contentId = uri.getLastPathSegment();
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a", Locale.US);
					String rssDate = AppUtility.getTimeStamp(Calendar.getInstance().getTime(), sdf, false);
					String contentLink = mContext.getString(R.string.websiteURL) + "/weather/#weather-video";
					IRssFeedItem feed = new ContentItem();
					Video video = new Video();
					video.setUrl(mediaUrl);
					feed.setVideo(video);
					feed.setId(contentId);
					feed.setTitle("TODAY'S FORECAST");
					feed.setDate(rssDate);
					feed.setLink(contentLink);

					bundle.putString("contentId", contentId);
					bundle.putString("mediaUrl", mediaUrl);
					bundle.putParcelable("feed", feed);

					// Plays the video through AppUtility using a ContentItem built here from the
					// forecast's URL, the current time and the site's weather link.
					AppUtility.playVideo(mContext, bundle, feed, false);						
				}
			});

			String imageURL = mVideoForecast.getImageUrl();
			if (!TextUtils.isEmpty(imageURL)) {
				AppUtility.downloadImage(activity, imageURL, image, 
						223, 164, R.drawable.stud);
			}
			playButton.setImageResource(R.drawable.btn_play);
			playButton.setVisibility(View.VISIBLE);
			headline.setText(mVideoForecast.getName());
			date.setText(mCurrentDate);

			viewVideoForecast.setVisibility(View.VISIBLE);
		}
		else {
			viewVideoForecast.setVisibility(View.GONE);
		}

		if (mDopplerViews != null) {
			// Forecast rows are inserted at positions 1, 2, 3 and so on in list order. They follow
			// the child at index 0 and come before the layout's remaining children.
			int count = 1;
			List<DopplerInfo> listDoppler = mDopplerViews.getDopplerList();
			for (final DopplerInfo doppler: listDoppler) {
				String dopplerType = doppler.getType();
				// Only entries typed "forecast", in any letter case, appear in the report tab.
				if (dopplerType == null || !dopplerType.equalsIgnoreCase("forecast")) {
					continue;
				}

				View view = inflater.inflate(R.layout.list_item_image_and_headline, holderView, false);
				holderView.addView(view, count);
				count++;

				ImageView image = (ImageView) view.findViewById(R.id.list_item_image_thumb);
				ImageView playButton = (ImageView) view.findViewById(R.id.list_item_image_preview_button);
				TextView headline = (TextView) view.findViewById(R.id.list_item_image_title);
				TextView date = (TextView) view.findViewById(R.id.list_item_image_timestamp);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String mediaUrl = doppler.getStaticURL();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("mediaUrl", mediaUrl);
						bundle.putParcelable("dopplerInfo", doppler);

						// Forecast rows open the static image screen rather than the animated
						// doppler screen.
						intent.setClass(mContext, WeatherFullForecastStaticImageActivity.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);					
					}
				});

				String imageURL = doppler.getThumbURL();
				if (!TextUtils.isEmpty(imageURL)) {
					AppUtility.downloadImage(activity, imageURL, image, 
							223, 164, R.drawable.stud);
				
				}
				playButton.setVisibility(View.GONE);
				headline.setText(doppler.getBrandName());
				date.setText(mCurrentDate);
			}

			// Set the report headline and date
			TextView brandName = (TextView) holderView.findViewById(R.id.weather_report_brand);
			TextView timestamp = (TextView) holderView.findViewById(R.id.weather_report_timestamp);
			brandName.setText("TODAY'S FORECAST");
			timestamp.setText(mCurrentDate);
		}
		
		// Load the report into the web view; it is hidden if loading fails

		final WebView reportDesc = (WebView) holderView.findViewById(R.id.weather_report_description);
		TextView reportDescFallback = (TextView) holderView.findViewById(R.id.weather_report_description_fallback);
		// The report is shown only when a text forecast with non-empty HTML exists; otherwise both
		// the web view and the fallback text are hidden.
		if (mTextForecast != null && !TextUtils.isEmpty(mTextForecast.getHtml())) {
			boolean isWebViewSupported = true;
			
			// Font size and JavaScript settings are applied before the HTML is loaded.
			resetFontSize(reportDesc);
			reportDesc.setWebViewClient(new WebViewClient() {
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// On a load error the web view is blanked and hidden, and the fallback text
					// stays hidden.
					reportDesc.clearView();
					reportDesc.setVisibility(View.GONE);
				}
				// Every link tapped in the report opens in ModalWebViewActivity as a new task.
				// Returning true keeps the report page in place, and if parsing or launching
				// fails, the tap is silently dropped.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.d(TAG, "shouldOverrideUrlLoading::" + "Url: " + url);  	      		
					try {
						Uri uri = Uri.parse(url);
						Bundle bundle = new Bundle();
						Intent intent = new Intent();

						bundle.putParcelable("uri", uri);
						bundle.putString("webviewTitle", "TODAY'S FORECAST");
						intent.setClass(mContext, ModalWebViewActivity.class); 
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					} catch (Exception t) {
						// Do nothing
					}

					// Handle the clicking of story local hyperlinks
					return true;
				}
			});

			if (isWebViewSupported) {

				boolean loadedReport = false;
				try {
					// The website URL is the base against which relative links and resources in
					// the HTML are resolved.
					String baseUrl = mContext.getString(R.string.websiteURL);
					reportDesc.setBackgroundColor(mContext.getResources()
							.getColor(R.color.story_bg));
					reportDesc.loadDataWithBaseURL(baseUrl, mTextForecast.getHtml(), "text/html", "UTF-8",
							null);
					loadedReport = true;
				} catch (Exception e) {
					Log.e(TAG, "Error loading report description", e);
				} finally {
					// The view is made visible only if the load call returned without an
					// exception; later failures arrive through onReceivedError.
					if (loadedReport) {
						reportDesc.setVisibility(View.VISIBLE);
					} else {
						reportDesc.setVisibility(View.INVISIBLE);
					}
				}
				reportDescFallback.setVisibility(View.GONE);
			} else {
				reportDescFallback.setBackgroundColor(mContext.getResources()
						.getColor(R.color.transparent));
				reportDescFallback.setLinkTextColor(mContext.getResources()
						.getColor(R.color.blue));
				reportDescFallback.setTextColor(mContext.getResources().getColor(
						R.color.story_bg));
				reportDescFallback.setText(mTextForecast.getText());
				// Turns web addresses in the plain-text forecast into tappable links handled by
				// LinkMovementMethod.
				Linkify.addLinks(reportDescFallback, Linkify.WEB_URLS);
				reportDescFallback.setMovementMethod(LinkMovementMethod.getInstance());
				reportDesc.setVisibility(View.GONE);
				reportDescFallback.setVisibility(View.VISIBLE);
			}
		} else {
			reportDesc.setVisibility(View.GONE);
			reportDescFallback.setVisibility(View.GONE);
		}
	}

	// Apply the user's font size preference to the web view
	 @SuppressLint("SetJavaScriptEnabled")
	 static public void resetFontSize(WebView webview){
			// Reads the "updates_fontsize" preference, defaulting to the resource value.
			// Integer.valueOf throws if the stored string is not a number, and mContext must be
			// non-null when this runs.
			String defaultFontSize = mContext.getResources().getString(R.string.default_font_size);

		 	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	        String fontsize = sharedPrefs.getString("updates_fontsize", 
	        		defaultFontSize);
	        int iFontsize = Integer.valueOf(fontsize);
		 	WebSettings webViewConfig = webview.getSettings();
			webViewConfig.setDefaultTextEncodingName("utf-8");
			webViewConfig.setDefaultFontSize(iFontsize);
			webViewConfig.setJavaScriptEnabled(true);
	 }


	/**
	 * A fixed two-page adapter. FragmentPagerAdapter keeps created fragments in the fragment
	 * manager and calls getItem only when no fragment exists yet for a position.
	 */
	private class DopplerAndReportPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		public DopplerAndReportPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setData() {
		}

		public Fragment getItem(int position) {
			return DopplerAndReportFragments.newInstance(position);
		}

		public CharSequence getPageTitle(int position) {
			// The position must be 0 or 1, matching getCount.
			return mTitleNames[position];
		}	

		public int getCount() {
			return 2;
		}

		public int getIconResId(int index) {
			// The tabs have no icons, so 0 is returned for each index.
			return 0;
		}		
	}
}
