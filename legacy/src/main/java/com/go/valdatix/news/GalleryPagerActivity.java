/*
 * Shows a swipeable full-screen gallery with a headline, a caption panel and a share action.
 * onCreate reads the starting index, the active item, the gallery list, the title and the link
 * from the intent extras into fields, several of them static. onResume starts a task whose
 * onPostExecute attaches the adapter, jumps to the starting page and installs the touch and
 * page-change listeners. Each page is a fragment that fills a GalleryCustomItem from its item's
 * image and caption, using the static activity reference as its Context. Selecting a page updates
 * the active item, refreshes the headline, caption and share intent, and logs a page view, while a
 * single tap shows or hides the action bar and text panel together.
 */
package com.go.valdatix.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.go.valdatix.model.GalleryMetaData;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.model.GalleryCustomItem;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.util.Log;

import java.util.ArrayList;

/**
 * Full-screen gallery pager with headline, caption and share support.
 */
public class GalleryPagerActivity extends SherlockFragmentActivity {
	/**
	 * The gallery list and the resumed activity are static so the static adapter class and page
	 * fragments can read them without holding an instance.
	 */
	private static String TAG = GalleryPagerActivity.class.getSimpleName();
	/**
	 * Tracks whether the action bar and text panel are currently shown; only TapGestureListener
	 * reads and flips it.
	 */
	private Options mOptions;
	/**
	 * Set in onCreate and again in onResume, and cleared in onDestroy only if it still points at
	 * the instance being destroyed; setAdapterTask compares against it to skip a stale instance.
	 */
	private static GalleryPagerActivity mContext;
	private ShareActionProvider mShareActionProvider;
	private static IRssFeedItem mActiveFeed;
	private static ArrayList<IRssFeedItem> mGalleries;
	private String mTitle;
	/**
	 * Starts as the "index" extra and is then overwritten by onPageSelected, so a later resume
	 * reopens the last page that was selected.
	 */
	private static int mActiveIndex = 0;
	private TextView mHeadlineText, mCaptionText;
	private ViewGroup mTextLayout;
	/**
	 * Title, description and link are the values handed to AppUtility.shareText both for the
	 * provider intent and for the gallery_share menu item.
	 */
	private String mGalleryTitle;
	private String mGalleryDescription;
	private String mGalleryLink;
	private GestureDetector mTapGestureDetector;
	private ViewPager mViewPager;
	private GalleryPagerFragmentAdapter mGalleryAdapter;
	private ActionBar mActionBar;
	private ViewPager.OnPageChangeListener mPageChangeListener;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_slideshow_pager);

		mContext = this;

		mActionBar = getSupportActionBar();
		AppUtility.setActionBarBg(mContext, mActionBar);

		mViewPager = (ViewPager) findViewById(R.id.gallery_pager);
		mTextLayout = (ViewGroup) findViewById(R.id.gallery_text_layout);
		mHeadlineText = (TextView) findViewById(R.id.gallery_headline);
		mCaptionText = (TextView) findViewById(R.id.gallery_caption);


		mTapGestureDetector = new GestureDetector(this, new TapGestureListener());

		Bundle extras = getIntent().getExtras();
		// Keys read here are "index", "feed", "galleries", "title" and "galleryLink"; the whole
		// bundle is also kept by the adapter for its "title".
		mActiveIndex = extras.getInt("index");
		mActiveFeed = extras.getParcelable("feed");
		mGalleries = extras.getParcelableArrayList("galleries");
		mTitle = extras.getString("title");
		mGalleryLink = extras.getString("galleryLink");

		FragmentManager fragmentManager = getSupportFragmentManager();

		// The adapter is only created here; it is attached to the pager later, in
		// setAdapterTask.onPostExecute after onResume.
		mGalleryAdapter = new GalleryPagerFragmentAdapter(fragmentManager, extras);
		mOptions = new Options();

		// When no "feed" extra is given, the share title and description stay null until a page is
		// selected.
		if (mActiveFeed != null) {
			mGalleryTitle = mActiveFeed.getTitle();
			mGalleryDescription = mActiveFeed.getCallout();
		}
		// The passed title is shown until createShareIntent replaces it with a non-empty item
		// title.
		mHeadlineText.setText(mTitle);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.story_page_action_menu, menu);

		MenuItem actionItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
		mShareActionProvider = (ShareActionProvider) actionItem.getActionProvider();
		// Passing a history file name makes the provider record chosen share targets in that file,
		// which it uses to rank them.
		mShareActionProvider.setShareHistoryFileName("share_history.xml");

		// Besides setting the share intent, this refreshes the headline and caption from the
		// active item.
		resetShareProviderIntent();
		// Set the default title
		getSupportActionBar().setTitle(R.string.activity_gallery_title);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

	/**
	 * Before onCreateOptionsMenu has created the provider this does nothing, including the
	 * headline and caption refresh done inside createShareIntent.
	 */
	private void resetShareProviderIntent() {
		if (mShareActionProvider != null) {
			mShareActionProvider.setShareIntent(createShareIntent());
		}
	}

	/**
	 * Rereads title and callout from mActiveFeed, shows the title as headline only when it is
	 * non-empty (otherwise the previous headline stays), always sets the caption, then builds the
	 * share intent with the last argument false, unlike the menu action, which passes true.
	 */
	private Intent createShareIntent() {
		if (mActiveFeed != null) {
			mGalleryTitle = mActiveFeed.getTitle();
			mGalleryDescription = mActiveFeed.getCallout();
		}
		if(!TextUtils.isEmpty(mGalleryTitle)) {
			mHeadlineText.setText(mGalleryTitle);
		}
		mCaptionText.setText(mGalleryDescription);
		Intent shareIntent = AppUtility.shareText(mContext, mGalleryTitle, mGalleryLink, mGalleryDescription, false);
		return shareIntent;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen, gallery_share calls shareText directly, and gallery_help is
		// consumed without any action; anything else goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.gallery_share) {
			AppUtility.shareText(this, mGalleryTitle, mGalleryLink, mGalleryDescription, true);
		} else if (item.getItemId() == R.id.gallery_help) {

		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		TrackingManager.getInstance(getApplication()).trackStartActivity(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		TrackingManager.getInstance(getApplication()).trackStopActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		TrackingManager.getInstance(getApplication()).trackPauseActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mContext = this;
		Log.d(TAG, "onResume");
		populateView();
		// A page view for the active item is logged on every resume, in addition to the one logged
		// on each page selection.
		TrackingManager.getInstance(mContext.getApplication()).trackPageView(mContext, mActiveFeed.getAnalytics());
		TrackingManager.getInstance(getApplication()).trackResumeActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Only the page views currently attached to the pager are visited: the current page plus
		// up to one on each side, given the offscreen limit set in onPostExecute.
		final int ITEM_COUNT = mViewPager.getChildCount();
		for(int i = 0; i < ITEM_COUNT; i++){
			View child = mViewPager.getChildAt(i);
			if(child instanceof GalleryCustomItem) {
				((GalleryCustomItem) child).clearCache();
			}
		}

		AppUtility.unbindDrawablesOnDestroy(this, R.id.full_slideshow_pager);

		// A newer instance may already have replaced the static reference in its own onCreate or
		// onResume, so only this instance's own reference is cleared.
		if (mContext == this) {
			mContext = null;
		}
	}


	private void populateView() {
		// The task's background step does nothing; its purpose is onPostExecute, which runs later
		// on the main thread.
		new setAdapterTask().execute();
	}

	private static class Options {
		public int captionVisibility = View.VISIBLE;
	}

	/**
	 * Declared static, so it reaches the gallery list only through the static mGalleries field.
	 */
	private static class GalleryPagerFragmentAdapter extends FragmentStatePagerAdapter {
		private Bundle mBundle;
		public GalleryPagerFragmentAdapter(FragmentManager fm, Bundle bundle) {
			super(fm);
			mBundle = bundle;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment currentFragment = null;
				// A new fragment is built for each requested index; every page gets the same title
				// from the extras bundle, not its own item's title.
				currentFragment = GalleryItemFragments.newContentItem(mGalleries.get(index), mBundle.getString("title"));
			return currentFragment;
		}

		@Override
		public int getCount() {
				// The page count follows the static list that onCreate filled from the "galleries"
				// extra.
				int count = mGalleries.size();
			return count;
		}
	}

	public static class GalleryPagerFragments extends SherlockFragment {
		public final static String TAG = "GalleryPagerFragments";
		/**
		 * Packs the item's title, its position, a type tag and the item itself into the fragment
		 * arguments.
		 */
		public static GalleryPagerFragments newInstance(IRssFeedItem feed, int position) {
			GalleryPagerFragments f = new GalleryPagerFragments();

			Bundle args = new Bundle();
			args.putString("name", feed.getTitle());
			args.putInt("index", position);
			args.putString("fragmentType", "GalleryPagerFragments");
			args.putParcelable("item", feed);
			f.setArguments(args);
			return f;
		}
	}

	public static class GalleryItemFragments extends SherlockFragment {
		private GalleryCustomItem mGalleryView;

		public static GalleryItemFragments newContentItem(IRssFeedItem item, String title) {
			GalleryItemFragments f = new GalleryItemFragments();

			Bundle args = new Bundle();
			args.putString("title", title);
			args.putParcelable("item", item);
			args.putString("fragmentType", "GalleryItemFragments");
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// A null container means the fragment is not being placed in a view hierarchy, so no
			// page view is built.
			if (container == null) {
				return null;
			}
			mGalleryView = new GalleryCustomItem(mContext);
			return mGalleryView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// onActivityCreated runs after onCreateView, so populateFragment fills the view that
			// was just created.
			IRssFeedItem item = getArguments().getParcelable("item");
			String title = getArguments().getString("title");
			populateFragment(item, title);

		}

		private void populateFragment(IRssFeedItem item, String title) {
			// Example: a callout of "" falls back to the description "  Sunset over bay ", which
			// is trimmed to "Sunset over bay"; if both are null, the caption stays null.
			String caption = item.getCallout();
			if(caption == null || caption.equals("")) {
				caption = item.getDescription();
			}
			if(caption != null) {
				caption = caption.trim();
			}

			GalleryMetaData meta = new GalleryMetaData();
			meta.setCaption(caption);
			// The item's image value becomes the metadata link that GalleryCustomItem is given to
			// show.
			meta.setLink(item.getImage());
			meta.setHeadline(title);
			mGalleryView.populateView(meta);

		}
	}


	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(mOptions.captionVisibility == View.VISIBLE) {
				mActionBar.hide();
				mTextLayout.setVisibility(View.GONE);
				mOptions.captionVisibility = View.GONE;
			} else {
				mActionBar.show();
				mTextLayout.setVisibility(View.VISIBLE);
				mOptions.captionVisibility = View.VISIBLE;
			}
			// The touch listener ignores this result, so the value returned here does not change
			// what the pager does with the touch.
			return false;
		}
	}

	private class setAdapterTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The task may finish after this instance has been destroyed or replaced; only the
			// instance that is currently registered configures its pager.
			if (mContext != GalleryPagerActivity.this) {
				return;
			}
			int currentIndex = mActiveIndex;
			// A limit of 1 keeps one page on each side of the current page alive.
			int offscreenPageLimit = 1;
			mViewPager.setAdapter(mGalleryAdapter);
			mViewPager.setOffscreenPageLimit(offscreenPageLimit);
			mViewPager.setCurrentItem(currentIndex);

            mViewPager.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    // Events are only observed by the tap detector; returning false lets the pager
                    // still handle them, so swiping keeps working.
                    mTapGestureDetector.onTouchEvent(event);
                    return false;
                }
            });
			// A new listener is built on every resume, and setOnPageChangeListener replaces the
			// previous one.
			mPageChangeListener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// Updates the static active item and index first, because
					// resetShareProviderIntent and the page-view call both read mActiveFeed.
					mActiveFeed = mGalleries.get(position);
					mActiveIndex = position;
					Log.d(TAG, " Setting position: " + position);
					resetShareProviderIntent();
					TrackingManager.getInstance(mContext.getApplication()).trackPageView(mContext, mActiveFeed.getAnalytics());
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			};
			// The listener is attached after setCurrentItem, so the initial jump to the starting
			// page does not reach onPageSelected; the starting page's text comes from onCreate and
			// createShareIntent instead.
			mViewPager.setOnPageChangeListener(mPageChangeListener);
		}

	}



}
