/*
 * Builds and drives the app's slide-out navigation menu: a row of live-video items, a sectioned
 * category list and a bar of shortcut buttons. onResume rebuilds the category list and button
 * bindings each time, while the live-video rows are added at most once per view because a tag on
 * their holder is checked first. A list tap toggles the sliding menu and schedules a Runnable on
 * mFragmentDisplayHandler that swaps the center pane's fragment or starts an activity. onPause and
 * onResume cancel and repost that single pending Runnable, so a choice made just before pausing
 * still runs after resuming.
 */
package com.go.valdatix.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.go.valdatix.analytics.TrackingManager;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.news.CategoryLandingActivity;
import com.go.valdatix.news.GenericPreferenceActivity;
import com.go.valdatix.news.ModalWebViewActivity;
import com.go.valdatix.news.NoNetworkActivity;
import com.go.valdatix.news.R;
import com.go.valdatix.news.SlidingMenuBaseActivity;
import com.go.valdatix.news.WeatherLandingActivity;
import com.go.valdatix.news.model.BreakingNews;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.service.PersistentService;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.services.ApplicationServices;
import com.go.valdatix.services.LocationService;
import com.go.valdatix.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class MenuListFragments extends SherlockFragment implements Handler.Callback {

	/**
	 * Log tag shared by every log call in this class.
	 */
	protected static final String TAG = "MenuListFragments";

	/**
	 * Tags set on the nav bar buttons by initButtomOverlayGroup and compared case-insensitively in
	 * btnNavBarOnClickListener to pick the action.
	 */
	private static final String WEAHTER_TYPE_TAG = "weather_view";
	private static final String TRAFFIC_TYPE_TAG = "traffic_view";
	private static final String VIDEO_TYPE_TAG = "video_view";
	private static final String SLIDESHOW_TYPE_TAG = "slideshow_view";
	private static final String SETTINGS_TYPE_TAG = "settings_list";

	/**
	 * Root view inflated in onCreateView; every init method searches it by id, so those methods
	 * can only run after onCreateView.
	 */
	private View mMenuView;
	/**
	 * Host activity, set in onActivityCreated and used by the adapter, the click listeners and
	 * loadTraffic for inflating, tracking and starting activities.
	 */
	private Activity mContext;

	/**
	 * Created anew by each initCategoryListView call, so it is replaced on every resume; it is
	 * null until the first resume.
	 */
	protected Handler mFragmentDisplayHandler;
	/**
	 * The one pending display Runnable; each Runnable sets this to null when it runs, so onResume
	 * reposts only work that has not yet run.
	 */
	private Runnable mAnimateFragmentDisplay;
	/**
	 * Delay in milliseconds between a menu choice and the content change or web fragment swap.
	 */
	private static final long ANIM_FRAGMENT_DELAY = 500;

	/**
	 * Factory that stores the index and an initError flag of false in the arguments, so a
	 * recreated fragment gets the same arguments back.
	 */
	public static MenuListFragments newInstance(int index) {
		MenuListFragments f = new MenuListFragments();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putBoolean("initError", false);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// menu list fragment view
		mMenuView = inflater.inflate(R.layout.menu_main_frame, null);
		Log.d(TAG, "onCreateView");

		return mMenuView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Cached so that later click callbacks can reach the activity even when getActivity() is
		// not handy to call.
		mContext = getActivity();

	}

	@Override
	public void onPause() {
		super.onPause();
		if (mFragmentDisplayHandler != null && mAnimateFragmentDisplay != null) {
			// Stops a pending fragment swap from running while paused; the field is kept so
			// onResume can post it again.
			mFragmentDisplayHandler.removeCallbacks(mAnimateFragmentDisplay);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "onResume: initialization error??" + " ");
		// All three inits run on each resume. An exception in one of them is logged and skips the
		// ones after it, so the menu can come up partly built.
		try {
			initBreakingNewsItems(mMenuView);
			initCategoryListView(mMenuView);
			initButtomOverlayGroup(mMenuView);
		} catch (Exception e) {
			Log.e(TAG,
					"Error reinitializing menu items onResume, set init flag: ",
					e);
		}
		// Non-null only when a Runnable was scheduled but had not yet run, since the Runnable
		// clears the field itself.
		if (mFragmentDisplayHandler != null && mAnimateFragmentDisplay != null) {
			mFragmentDisplayHandler.postDelayed(mAnimateFragmentDisplay,
					ANIM_FRAGMENT_DELAY);
		}
	}

	/**
	 * Public entry for callers that learn of live videos after the view exists; it does nothing
	 * before onCreateView, and nothing if the rows were already added.
	 */
	public void createLiveVideoMenu() {

		if (mMenuView != null) {
			Log.d(TAG, "initializing live video items");
			initBreakingNewsItems(mMenuView);
		}
	}

	/**
	 * Add breaking news menu items if any
	 * 
	 * @param rootView
	 *            : current view
	 */
	private void initBreakingNewsItems(View rootView) {

		try {

			final Activity activity = getActivity();
			final ViewGroup viewGroup = (ViewGroup) rootView
					.findViewById(R.id.menu_frame_live_video_holder);

			// A non-null tag means rows were added before, so the method returns to avoid adding
			// them twice. The tag is only set when at least one item exists, so an empty result is
			// tried again on the next resume.
			if (viewGroup.getTag() != null) {
				return;
			}

			// Live items come from the persistent service; a null result is treated the same as an
			// empty list.
			ArrayList<BreakingNews> liveItems = PersistentService
					.getInstance(activity.getApplication()).parseLiveVideos(
							null);
			Log.d(TAG, "number of live items: "
					+ (liveItems != null ? liveItems.size() : 0));

			LayoutInflater inflater = activity.getLayoutInflater();

			if (liveItems != null && liveItems.size() > 0) {

				for (int i = 0; i < liveItems.size(); i++) {

					final IRssFeedItem feed = liveItems.get(i).feed;
					// Items without a feed get no row but still count toward the non-empty check,
					// so the holder can be shown with no rows in it.
					if (feed == null) {
						continue;
					}

					View rootLiveView = inflater.inflate(
							R.layout.list_item_news_live_video, null);

					TextView articleTitle = (TextView) rootLiveView
							.findViewById(R.id.list_item_headline_title);
					TextView articleSubtitle = (TextView) rootLiveView
							.findViewById(R.id.list_item_headline_minute_ago);
					ImageView articleIcon = (ImageView) rootLiveView
							.findViewById(R.id.list_item_headline_thumb);
					ImageView previewIcon = (ImageView) rootLiveView
							.findViewById(R.id.list_item_image_preview_button);

					// Download and update thumbnail image
					String imageUrl = feed.getImage();
					// Fixed thumbnail size passed to the image download, with the stud drawable as
					// the placeholder resource.
					int width = 223;
					int height = 126;
					int resId = R.drawable.stud;

					AppUtility.downloadImage(activity, imageUrl, articleIcon,
							width, height, resId);

					previewIcon.setImageResource(R.drawable.btn_play);
					previewIcon.setVisibility(View.VISIBLE);
					articleTitle.setText(liveItems.get(i).message);
					articleSubtitle.setVisibility(View.GONE);
					viewGroup.addView(rootLiveView);
					rootLiveView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Only feeds whose content type is "Video", or that carry a video
							// object, react to a tap; other rows ignore clicks. mediaUrl is null
							// when the match came only from the content type.
							if (feed.getContentType().equalsIgnoreCase("Video")
									|| feed.getVideo() != null) {
								TrackingManager
										.getInstance(
												mContext.getApplication())
										.trackEvent(mContext, "liveVideo");

								String mediaUrl = feed.getVideo() != null ? feed.getVideo().getUrl() : null;
								Bundle bundle = new Bundle();
								bundle.putString("contentId", feed.getId());
								bundle.putParcelable("feed", feed);
								bundle.putString("mediaUrl", mediaUrl);
								// isLive marks the playback as a live stream for the player
								// started through AppUtility.playVideo.
								bundle.putBoolean("isLive", true);

								AppUtility.playVideo(mContext, bundle, feed,
										false);
							}
						}
					});
				}
				viewGroup.setVisibility(View.VISIBLE);
				viewGroup.setTag("Initialized");
			} else {
				viewGroup.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e(TAG, "Unable to display live video menu items");
		}

	}

	/**
	 * Add nav bar buttons to the menu: weather, traffic, video, slideshow
	 * and settings
	 * 
	 * @param rootView
	 *            current view
	 */
	private void initButtomOverlayGroup(View rootView) {
		View navBtnView;

		// Weather button on nav bar
		navBtnView = rootView
				.findViewById(R.id.menu_frame_nav_weather_btn);
		navBtnView.setOnClickListener(btnNavBarOnClickListener);
		navBtnView.setTag(WEAHTER_TYPE_TAG);

		// Traffic button on nav bar
		navBtnView = rootView
				.findViewById(R.id.menu_frame_nav_traffic_btn);
		navBtnView.setOnClickListener(btnNavBarOnClickListener);
		navBtnView.setTag(TRAFFIC_TYPE_TAG);

		// Video button on nav bar
		navBtnView = rootView
				.findViewById(R.id.menu_frame_nav_video_btn);
		navBtnView.setOnClickListener(btnNavBarOnClickListener);
		navBtnView.setTag(VIDEO_TYPE_TAG);

		// Slideshow button on nav bar
		navBtnView = rootView
				.findViewById(R.id.menu_frame_nav_slideshow_btn);
		navBtnView.setOnClickListener(btnNavBarOnClickListener);
		navBtnView.setTag(SLIDESHOW_TYPE_TAG);

		// Settings button on nav bar
		navBtnView = rootView
				.findViewById(R.id.menu_frame_nav_settings_btn);
		navBtnView.setOnClickListener(btnNavBarOnClickListener);
		navBtnView.setTag(SETTINGS_TYPE_TAG);

	}

	/**
	 * Add category list to the slider menu
	 * 
	 * @param rootView
	 *            : current view
	 */
	private void initCategoryListView(View rootView) {

		// A new Handler on each call replaces the old one; this is the handler that later
		// showFragment and showWebFragments calls post to.
		mFragmentDisplayHandler = new Handler(this);

		// A menuType of 0 makes every row use the generic menu layout (see getItemViewType).
		SampleAdapter adapter = new SampleAdapter(rootView.getContext(), 0);

		Configuration.Navigation navigation = Configuration.getInstance(
				getActivity().getApplication()).getNavigation();
		Configuration.Dayparts dayparts = Configuration.getInstance(
				getActivity().getApplication()).getDayparts();

		// All three must be present; otherwise nothing is bound to the list, and any adapter set
		// on an earlier resume stays in place.
		if (dayparts != null && navigation != null && dayparts.getNavItem()!=null) {

			// Sections are built in a fixed order: 0 holds the single daypart edition item, 1
			// holds the categories and 2 holds the shows. Each section gets its header title after
			// its items.
			int section = 0;
			Configuration.NavigationItem editionNav = dayparts.getNavItem();
			Log.d(TAG, "Navigation edition: " + editionNav);
			adapter.addItem(section, new SampleItem(editionNav.name, editionNav));

			adapter.addHeaderTitle(section, navigation.daypartName);

			// Rows appear in the iteration order of the categories map's key set; each key becomes
			// the row's SampleItem tag.
			Set<String> categories = navigation.categories.keySet();

			section = 1;
			for (Iterator<String> iterator = categories.iterator(); iterator
					.hasNext();) {
				String name = (String) iterator.next();
				Configuration.NavigationItem item = navigation.categories
						.get(name);
				adapter.addItem(section, new SampleItem(name, item));
			}

			// If categories is empty, section 1 gets a header but no item list. The adapter then
			// counts only the sections that have items and maps each one back to its header by
			// key.
			adapter.addHeaderTitle(section, navigation.categoryName);

			Set<String> shows = navigation.shows.keySet();
			section = 2;
			for (Iterator<String> iterator = shows.iterator(); iterator
					.hasNext();) {
				String name = (String) iterator.next();
				Configuration.NavigationItem item = navigation.shows.get(name);
				adapter.addItem(section, new SampleItem(name, item));
			}

			adapter.addHeaderTitle(section, navigation.showName);

			PinnedHeaderListView pinnedList = (PinnedHeaderListView) rootView
					.findViewById(R.id.menu_main_frame_list);
			// Dividers are removed and headers are not pinned, so section headers scroll with the
			// list like normal rows.
			pinnedList.setDividerHeight(0);
			pinnedList.setDivider(null);
			pinnedList.setPinHeaders(false);
			pinnedList.setAdapter(adapter);

			pinnedList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {

							// Only item rows carry a ViewHolder tag; header rows are tagged with
							// their TextView, so header taps fail this check and are ignored.
							Object obj = view.getTag();
							if (obj instanceof ViewHolder) {
								// The sliding menu is toggled at once, while showFragment waits
								// ANIM_FRAGMENT_DELAY before changing the content.
								if (getActivity() instanceof SlidingMenuBaseActivity) {
									((SlidingMenuBaseActivity) getActivity())
											.toggle();
								}

								ViewHolder holder = (ViewHolder) obj;
								SampleItem item = (SampleItem) holder.title
										.getTag();

								Log.d(TAG,
										"Selected View Title: "
												+ holder.title.getText());
								Log.d(TAG, "Selected Index: " + position
										+ ", Nav Index " + holder.nav.position);

								// Passes the nav item's own position rather than the list
								// position, which counts header rows too.
								showFragment(item, holder.nav.position);
							}
						}
					});
		} else {
			Log.e(TAG, "Error initializing menu null items, set init flag: ");
		}
	}

	/**
	 * Loads fragment after appropriate delay to the center content pane
	 */
	private void showFragment(final SampleItem item, final int position) {
		mAnimateFragmentDisplay = new Runnable() {
			@Override
			public void run() {

				// Cleared first so that onResume will not post this Runnable again once it has
				// run.
				mAnimateFragmentDisplay = null;
				FragmentManager fragMgr = MenuListFragments.this
						.getFragmentManager();
				Fragment newfragment = null;
				Fragment previousfragment = fragMgr
						.findFragmentById(R.id.channel_view_fragments);
				String type = previousfragment.getArguments().getString(
						"fragmentType");
				boolean reload = false;

				// compare the incoming navigation with previous one
				if (!item.nav.fragmentType.equalsIgnoreCase(type)) {
					reload = true;
				}

				// External items go to the modal web view with the item's title, whatever the
				// current fragment is, and no fragment is swapped.
				if (item.nav.isExternal) {

					Uri link = Uri.parse(item.nav.feedURL);
					TrackingManager.getInstance(mContext.getApplication())
							.trackPageView(mContext, item.nav.feedURL);

					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putParcelable("uri", link);
					bundle.putString("webviewTitle", item.tag);
					intent.setClass(mContext, ModalWebViewActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);

				} else if (item.nav.fragmentType
						.equalsIgnoreCase("CategoryItemListFragments")) {

					Log.d(TAG, "Got here, it is a CategoryItemListFragments");

					// If the type did not change, the current list fragment stays and newfragment
					// remains null.
					if (reload) {
						newfragment = fragMgr
								.findFragmentByTag("CategoryItemListFragments");
						if (newfragment == null) {
							newfragment = CategoryItemListFragments
									.newInstance(0);
						}
					}
				} else if (item.nav.fragmentType
						.equalsIgnoreCase("CategoryPagerFragments")) {

					Log.d(TAG, "Got here, it is a CategoryPagerFragments");

					// Moves the visible pager to the chosen page even when no reload happens,
					// which is the only step taken when the pager is already showing.
					if (previousfragment instanceof CategoryPagerFragments) {
						CategoryPagerFragments previous = (CategoryPagerFragments) previousfragment;
						previous.setCurrentPagerIndex(item.nav.position);
					}

					if (reload) {
						newfragment = fragMgr
								.findFragmentByTag("CategoryPagerFragments");
						if (newfragment == null) {
							// Reuses a fragment found by tag and only moves its page; a new
							// fragment is built only if none is found.
							newfragment = CategoryPagerFragments
									.newNavigation(item.nav);
						} else {
							((CategoryPagerFragments) newfragment)
									.setCurrentPagerIndex(item.nav.position);
						}
					}
				} else {
					// Any other fragment type falls back to the weather landing activity.
					Bundle bundle = new Bundle();
					Intent intent = new Intent();

					bundle.putString("contentId", "888888");
					intent.setClass(mContext, WeatherLandingActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				// A fragment is swapped in only when the branch above produced one; external links
				// and activity launches leave the pane unchanged.
				if (newfragment != null) {

					Log.d(TAG, "isDetached: " + newfragment.isDetached());
					Log.d(TAG, "isAdded: " + newfragment.isAdded());
					Log.d(TAG, "isHidden: " + newfragment.isHidden());
					Log.d(TAG, "isRemoving: " + newfragment.isRemoving());
					Log.d(TAG, "isVisible: " + newfragment.isVisible());
					Log.d(TAG, "isResumed: " + newfragment.isResumed());
					Log.d(TAG, "isInLayout: " + newfragment.isInLayout());

					FragmentTransaction ft = MenuListFragments.this
							.getFragmentManager().beginTransaction();
					ft.replace(R.id.channel_view_fragments, newfragment);
					ft.commit();
				}
			}
		};

		mFragmentDisplayHandler.postDelayed(mAnimateFragmentDisplay,
				ANIM_FRAGMENT_DELAY);
	}

	/**
	 * Builds the transaction and hides the current fragment at once, but commits only in the
	 * delayed Runnable, so nothing changes on screen until ANIM_FRAGMENT_DELAY has passed.
	 */
	private void showWebFragments(final Uri webUri) {

		final FragmentManager fragMgr = getFragmentManager();
		final Fragment oldfragment = fragMgr
				.findFragmentById(R.id.channel_view_fragments);
		final FragmentTransaction ft = fragMgr.beginTransaction();
		ft.hide(oldfragment);

		mAnimateFragmentDisplay = new Runnable() {
			@Override
			public void run() {
				mAnimateFragmentDisplay = null;
				Fragment newfragment = null;
				Uri link = oldfragment.getArguments().getParcelable("uri");
				// If the current fragment already shows this URI it is shown again rather than
				// rebuilt. Otherwise a WebViewFragments tagged "WebViewFragments" replaces it.
				if (webUri.equals(link)) {
					ft.show(oldfragment);
					ft.commit();
				} else {
					newfragment = WebViewFragments.newInstance(0, webUri);
					ft.replace(R.id.channel_view_fragments, newfragment,
							"WebViewFragments");
					ft.commit();
				}
			}
		};

		mFragmentDisplayHandler.postDelayed(mAnimateFragmentDisplay,
				ANIM_FRAGMENT_DELAY);

	}

	/**
	 * Load sigalert webview for traffic
	 */
	private void loadTraffic(Configuration config) {

		if (AppUtility.haveNetworkConnection(mContext)) {

			TrackingManager.getInstance(mContext.getApplication()).trackPageView(mContext, "traffic");
			DisplayMetrics dm = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int deviceWidth = dm.widthPixels;
			int deviceHeight = dm.heightPixels;
			// The medium-dpi status bar height is the default and is kept for any density the
			// switch below does not list.
			int statusBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.status_bar_height_medium_dpi);
			
			switch (dm.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
			case DisplayMetrics.DENSITY_XHIGH:
				statusBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.status_bar_height_high_dpi);
				break;
	
			case DisplayMetrics.DENSITY_MEDIUM:
				break;
	
			case DisplayMetrics.DENSITY_LOW:
				statusBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.status_bar_height_low_dpi);
				break;
			}		
			
			Window window = mContext.getWindow();
		    View v1 = window.findViewById(android.R.id.content);
		    Log.d("DISPLAY", v1.getWidth() + " x " + v1.getHeight());
		    // The usable height is capped at the content view's height. For example, a 1920 px
		    // display whose content view is 1776 px tall uses 1776.
		    if (deviceHeight > v1.getHeight())
		    	deviceHeight = v1.getHeight();
					
			String template = config.getTrafficURL();
			SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()); 
			
			// An empty configured URL falls back to a stored "trafficURL" preference, and then to
			// the bundled sigalert link resource.
			if (TextUtils.isEmpty(template)) {
				template = mPref.getString("trafficURL", getString(R.string.sigalert_traffic_link));
			}
			
			String link = template;

			// get geo location from preferences
			try {
				
				LocationService.GeoLocation geoLocation = ApplicationServices.getInstance(mContext.getApplication()).getLocationService().getGeoLocation();
				
				Float selectedLatitude = mPref.getFloat("latitude", 0.0f);
				Float selectedLongitude = mPref.getFloat("longitude", 0.0f);
				
				String selectedCityId = mPref.getString("preferred_weather_cityId", null);
				String cityId = getString(R.string.cityId);
				// If the preferred weather city is the app's own city id, the bundled sigalert
				// coordinates are used and the device location is ignored.
				if (cityId.equalsIgnoreCase(selectedCityId)) { 
					selectedLatitude = Float.parseFloat(getString(R.string.sigalert_latitude));
					selectedLongitude = Float.parseFloat(getString(R.string.sigalert_longitude));
				} else {
				
					// Boxed Floats are unboxed for this test; a zero in either stored value counts
					// as "not set" and brings in the bundled coordinates.
					if(selectedLatitude == 0.0f || selectedLongitude == 0.0f){
						// preferred city is not initialized
						selectedLatitude  = Float.parseFloat(getString(R.string.sigalert_latitude));
						selectedLongitude = Float.parseFloat(getString(R.string.sigalert_longitude));
					}
					
					// A device fix with both values nonzero overrides the stored or default
					// coordinates; a zero in either keeps them.
					if (geoLocation != null) {
						if (geoLocation.latitude != 0 && geoLocation.longitude != 0) {
							selectedLatitude = (float) geoLocation.latitude;
							selectedLongitude = (float) geoLocation.longitude ;
						}
					}
				}
						
				int abs__action_bar = mContext.getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height);
				
				// get the heights of the sponsored banner
				int conHeight = mContext.getResources().getDimensionPixelSize(R.dimen.sponsored_ad_height_50dp);
				
				int width = deviceWidth;
				// For example, a height of 1776 with a 96 px action bar gives 1680. The landscape
				// height is the content view's width minus the action bar, half the status bar and
				// the banner: 1080 - 96 - 38 - 150 = 796.
				int height = deviceHeight - abs__action_bar;
				int widthLandscape = dm.heightPixels;
				int heightLandscape = v1.getWidth() - abs__action_bar - (statusBarHeight/2) - conHeight;
				
				// The template takes six arguments in this order: portrait width, portrait height,
				// landscape width, landscape height, latitude and longitude.
				link = String.format(template, width, height,widthLandscape, heightLandscape,
						selectedLatitude, selectedLongitude);
				
			} catch (Exception e) {
				// fall back to the unformatted template
				link = template;
			} finally{
				// Runs in every case, so the traffic page always opens, either with the formatted
				// link or with the raw template.
				Uri uriLink = Uri.parse(link);
				Intent intent = new Intent();
				intent.setClass(mContext, ModalWebViewActivity.class);
				intent.putExtra("webviewTitle", "Traffic");
				intent.putExtra("siteSectionValue", "Traffic");
				intent.putExtra("resetZoom", false);
				AppUtility.loadModalWebBrowser(mContext, uriLink, intent);
			}

		}
	}
	
	/** Menu entry pairing a title with its navigation item **/
	private class SampleItem {
		/**
		 * Row title taken from the configuration map key, or from the edition's name for section
		 * 0; it is used as the web view title for external items.
		 */
		public String tag;
		public Configuration.NavigationItem nav;

		public SampleItem(String tag, Configuration.NavigationItem item) {
			this.tag = tag;
			this.nav = item;
		}

	}

	/**
	 * Caches the row's child views on the row itself; nav is refreshed each time the row is bound
	 * and is read by the list click listener.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView title;
		ImageView externalIcon;

		Configuration.NavigationItem nav;

	}

	/**
	 * Keeps rows and headers in SparseArrays keyed by section number. The base adapter sees
	 * sections by index, so getItem and getCountForSection use valueAt, and getSectionHeaderView
	 * maps the index back to a key with keyAt.
	 */
	public class SampleAdapter extends SectionedBaseAdapter {

		private static final int GENERIC_MENU = 0;
		private static final int SETTINGS_MENU = 1;
		private static final int TYPE_MAX_COUNT = 2;

		private SparseArray<ArrayList<SampleItem>> mSectionData = new SparseArray<ArrayList<SampleItem>>();
		private SparseArray<String> mSectionHeader = new SparseArray<String>();

		/**
		 * 0 selects the generic row layout; any other value selects the settings layout.
		 */
		private int menuType = 0;

		public SampleAdapter(Context context, int menuType) {
			this.menuType = menuType;
		}

		public void addHeaderTitle(int section, String title) {
			mSectionHeader.put(section, title);
		}

		public void addItem(int section, final SampleItem item) {

			ArrayList<SampleItem> data;

			// Creates the section's list on its first item, so a section with no items never
			// appears in mSectionData and is not counted.
			data = mSectionData.get(section);
			if (data == null) {
				data = new ArrayList<SampleItem>();
				data.add(item);
				mSectionData.put(section, data);
			} else {
				data.add(item);
			}
		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {

			SampleItem item = getItem(section, position);
			ViewHolder holder = null;

			// The layout is chosen only when a row is first inflated; a recycled row keeps its
			// layout and ViewHolder.
			if (convertView == null) {

				int type = getItemViewType(section, position);
				holder = new ViewHolder();

				if (type == GENERIC_MENU) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.list_item_nav_generic_menu, null);
				} else if (type == SETTINGS_MENU) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.list_item_nav_settings_menu, null);
				} else {
					// default to generic menu
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.list_item_nav_generic_menu, null);
				}

				holder.icon = (ImageView) convertView
						.findViewById(R.id.list_item_nav_menu_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.list_item_nav_menu_title);
				holder.externalIcon = (ImageView) convertView
						.findViewById(R.id.list_item_nav_menu_external);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (holder != null) {

				holder.nav = item.nav;

				// get image url
				String url = item.nav.imageURL;
				// Rows with an image URL show a 179x58 image with a progress placeholder and a
				// blank title; rows without one hide the icon and show the nav name.
				if (holder.icon!=null) {
					if (!TextUtils.isEmpty(url)) {
						holder.icon.setTag(R.string.reverse_domain_cache, 1);
						AppUtility.downloadImage(mContext, url, holder.icon,
								179, 58, R.drawable.icon_process);
						holder.icon.setVisibility(View.VISIBLE);
					} else {
						holder.icon.setVisibility(View.GONE);
					}
				}

				if (holder.title != null) {
					if (!TextUtils.isEmpty(url)) {
						holder.title.setText("");
						// The SampleItem is stored on the title view in both cases because the
						// list click listener reads it from there.
						holder.title.setTag(item);
					} else {
						holder.title.setText(item.nav.name);
						holder.title.setTag(item);

					}
				}

				if (holder.externalIcon != null && item.nav.isExternal) {
					holder.externalIcon
							.setImageResource(R.drawable.ic_embeddedlink_2x);
					holder.externalIcon.setVisibility(View.VISIBLE);
				} else {
					holder.externalIcon.setVisibility(View.INVISIBLE);
				}
			}

			// Sets the row's id to its position within its section, so rows in different sections
			// can share an id.
			convertView.setId(position);
			return convertView;
		}

		@Override
		public int getItemViewType(int section, int position) {

			int type = 0;

			// Every row in the adapter gets the same type, so rows of only one layout are produced
			// per adapter.
			if (menuType == 0) {
				type = GENERIC_MENU;
			} else {
				type = SETTINGS_MENU;
			}

			return type;
		}

		@Override
		public int getItemViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		@Override
		public SampleItem getItem(int section, int position) {
			// Section is an index into the SparseArray, not a key; with keys {0, 2}, index 1
			// returns the shows list.
			ArrayList<SampleItem> data = mSectionData.valueAt(section);
			return data.get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			int size = 0;
			size = mSectionData.size();
			return size;
		}

		/**
		 * Calls valueAt directly, so section must be below getSectionCount().
		 */
		@Override
		public int getCountForSection(int section) {
			ArrayList<SampleItem> data = mSectionData.valueAt(section);
			return data.size();
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {

			TextView textView = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.menu_list_section_header, null);

				textView = (TextView) convertView
						.findViewById(R.id.menu_section_header_text);
				convertView.setTag(textView);

				// List layout parameters are set because the header was inflated without a parent.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				// Consuming every touch keeps headers from showing a pressed state or starting a
				// row tap.
				convertView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// catch and drop touch event so that section header does not get simulated press properties 
						return true;
					}
				});
			} else {
				textView = (TextView) convertView.getTag();
			}

			// Maps the section index back to its key; for keys {0, 2}, index 1 reads the header
			// stored under section 2.
			String headerTitle = mSectionHeader.get(mSectionData.keyAt(section));
			textView.setText(headerTitle);

			return convertView;
		}
	}

	/**
	 * The toggle flag stays true only for offline cases and unrecognised tags; each handled online
	 * action sets it to false so the menu is not toggled while another screen opens.
	 */
	private final View.OnClickListener btnNavBarOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Configuration config = Configuration
					.getInstance(mContext.getApplication());

			// The tag is always one of the five strings set in initButtomOverlayGroup for the
			// bound buttons; a view without a tag would fail at equalsIgnoreCase.
			String type = (String) v.getTag();
			boolean toggle = true;
			Uri link = null;

			if (type.equalsIgnoreCase(WEAHTER_TYPE_TAG)) {

				toggle = false;
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				intent.setClass(mContext, WeatherLandingActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			} else if (type.equalsIgnoreCase(TRAFFIC_TYPE_TAG)) {

				// Traffic, video and slideshow check the network first and show NoNetworkActivity
				// when offline.
				if (!AppUtility.haveNetworkConnection(mContext)) {
					Intent intent = new Intent(mContext,
							NoNetworkActivity.class);
					startActivity(intent);
				} else {
					toggle = false;
					loadTraffic(config);
				}
			} else if (type.equalsIgnoreCase(VIDEO_TYPE_TAG)) {

				if (!AppUtility.haveNetworkConnection(mContext)) {
					Intent intent = new Intent(mContext,
							NoNetworkActivity.class);
					startActivity(intent);
				} else {

					toggle = false;
					Bundle bundle = new Bundle();
					Intent intent = new Intent();

					bundle.putString("title",
							getString(R.string.activity_videos_title));
					// Video and slideshow open the same landing activity, differing only in title,
					// feed URL and site section value.
					bundle.putString("subtitle", null);
					bundle.putString("colorResId", "#162B4B");
					
					bundle.putString("studResId", "stud");
					bundle.putString("feedURL", config.getNavigation().videoURL);
					bundle.putString("siteSectionValue", "Video");

					intent.setClass(mContext, CategoryLandingActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if (type.equalsIgnoreCase(SLIDESHOW_TYPE_TAG)) {

				if (!AppUtility.haveNetworkConnection(mContext)) {
					Intent intent = new Intent(mContext,
							NoNetworkActivity.class);
					startActivity(intent);
				} else {

					toggle = false;
					Bundle bundle = new Bundle();
					Intent intent = new Intent();

					bundle.putString("title",
							getString(R.string.activity_photos_title));
					bundle.putString("subtitle", null);
					bundle.putString("colorResId", "#162B4B");
					bundle.putString("studResId", "stud");
					bundle.putString("feedURL",
							config.getNavigation().slideshowURL);
					bundle.putString("siteSectionValue", "SlideShow");

					intent.setClass(mContext, CategoryLandingActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if (type.equalsIgnoreCase(SETTINGS_TYPE_TAG)) {

				toggle = false;

				TrackingManager
						.getInstance(mContext.getApplication())
						.trackEvent(mContext, "settingsView");

				startActivity(new Intent(getActivity(),
						GenericPreferenceActivity.class));

			} else {
				// Any tag not matched above opens a fixed web page in the center pane through
				// showWebFragments, after the menu toggle below.
				link = Uri.parse("http://news.example/station/index");
			}

			if (toggle && getActivity() instanceof SlidingMenuBaseActivity) {
				((SlidingMenuBaseActivity) getActivity()).toggle();
			}

			if (link != null) {
				showWebFragments(link);
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

}
