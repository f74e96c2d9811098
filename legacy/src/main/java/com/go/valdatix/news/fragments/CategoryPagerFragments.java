package com.go.valdatix.news.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.go.valdatix.analytics.TrackingManager;
import com.go.valdatix.model.Analytics;
import com.go.valdatix.news.R;
import com.go.valdatix.news.ad.AdFactory;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.service.FragmentReceiver;
import com.go.valdatix.util.Log;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Class CategoryPagerFragments.
 */
public class CategoryPagerFragments extends SherlockFragment {
	
	/** Tag for this class */
    public static final String TAG = "CategoryPagerFragments";

    /** Default name for admod library */
	private static final String mDefaultAdName = "Category";
	
	/** Activity that is hosting this fragment */
    private static FragmentActivity mActivity;
    
    /** To hold view pager item */
    private static ViewPager mViewPager;
    
    /** To hold tthe view pager indicator */
    private static TitlePageIndicator mIndicator;
    
    /** To hold the sponsored ad */
    private static ViewGroup mSponsoredAd;
    
    /** To hold current adapter */
    private static CategoryFragmentAdapter mCategoriesAdapter;
    
    /** This is the list of navigation items to hold */
    private static ArrayList<Configuration.NavigationItem> mNavigationList;
    
    /** This will hold fragments that were returned, for tracking */
    private static ArrayList<Fragment> mFragmentItems;
    
    /** This will hold items that yielded no tracking, for tracking later */
    private static ArrayList<Configuration.NavigationItem> mUntrackedItems;

    /**
     * Unlike the static fields above, this index belongs to each instance. Every instance shares
     * those fields, and the latest onActivityCreated overwrites them. The index comes from the
     * "index" argument, then saved state, then each selected page.
     */
    private int mCurrentIndex;
	
	/** To hold the base views */
	private View parentView;

    /** Loaded receiver, listens for when a fragment has loaded */
    private FragmentReceiver loadedReceiver = new FragmentReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.go.valdatix.news.services.FragmentLoaded".equalsIgnoreCase(intent.getAction())) {
                Log.i(TAG, "Broadcast notification received");
                try {
                    // this will check for items that require analytics tracking
                    Iterator<Configuration.NavigationItem> iter = mUntrackedItems.iterator();
                    // Items whose analytics are still null stay queued for the next FragmentLoaded
                    // broadcast. Tracked items are dropped through the iterator, because removing
                    // from the list directly while iterating throws
                    // ConcurrentModificationException.
                    while(iter.hasNext()) {
                        Configuration.NavigationItem item = iter.next();
                        if(item!=null && item.getAnalytics()!=null) {
                            Analytics analytics = item.getAnalytics();
                            Log.d(TAG, "Untracked? analytics for position: " + mCurrentIndex + ", analytics: " + analytics);
                            com.go.valdatix.analytics.TrackingManager.getTracker().trackPageView(mActivity.getApplicationContext(), analytics);
                            iter.remove();
                        }
                    }
                } catch(Exception notice) {
                    // Any failure is only logged, so a broadcast never stops the receiver with an
                    // exception.
                    Log.e(TAG, "Error processing analytics for untracked items", notice);
                }
            }
        }
    };
	
	/**
	 * This is a call back that creates an instance of this
	 * class so it can be used for inter Fragment communication
	 * 
	 * @param nav the navigation item this pager starts from
	 * @return this will return a new instance
	 */
	public static CategoryPagerFragments newNavigation(Configuration.NavigationItem nav) {
		// nav must not be null, and it is also stored whole under "nav".
		CategoryPagerFragments mCategoryView = new CategoryPagerFragments();
		Bundle mBundle = new Bundle ();
		mBundle.putString("name", nav.name);
		mBundle.putInt("index", nav.position);
        mBundle.putString("fragmentType", nav.fragmentType);
        mBundle.putParcelable("nav", nav);
		mCategoryView.setArguments(mBundle);
		return mCategoryView;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewContainer = null;
        // Without a container, no view is inflated and null is returned.
        if(container != null)
        {
        	parentView = inflater.inflate(R.layout.channel_pager, null);
        	viewContainer = parentView;
        }
        return viewContainer;     
    }
	
	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated, bundle: " + savedInstanceState);

        // retrieve arguments, basically setup all views necessary by this fragment.
        mCurrentIndex = getArguments().getInt("index");
        // A saved index wins over the "index" argument.
        if(savedInstanceState!=null) {
            Log.i(TAG, "Using saved instances");
            mCurrentIndex = savedInstanceState.getInt("currentIndex");
        }
		mActivity = this.getActivity();
        try {
            mNavigationList = Configuration.getInstance(mActivity.getApplication()).getNavigationList();

            // build the fragment holder list, this is necessary to track all the fragments fired by viewpager
            mFragmentItems = new ArrayList<Fragment>();
            // One null slot per navigation item, so getItem can set() by position. ArrayList.set
            // throws for an index at or past the size.
            if(mNavigationList!=null && mNavigationList.size()>0) {
                for(int i = 0; i<mNavigationList.size(); i++) {
                    mFragmentItems.add(null);
                }
            }

            // this is the list of fragments that will be looped through for untracked analytics
            mUntrackedItems = new ArrayList<Configuration.NavigationItem>();
            // Only the initially shown item is queued. The page-change listener is attached after
            // the initial page is set, so that page is never reported through onPageSelected.
            if(mNavigationList!=null && mNavigationList.size()>0) {
                mUntrackedItems.add(mNavigationList.get(Math.max(0, Math.min(mCurrentIndex, mNavigationList.size() - 1))));
            }
        } catch(Exception notice) {
            Log.e(TAG, "Error creating fragment holder list", notice);
        } finally {
            // start the adapter process and call
            mViewPager = (ViewPager) mActivity.findViewById(R.id.channel_pager_pull_refresh_viewpager);
            mIndicator = (TitlePageIndicator) mActivity.findViewById(R.id.channel_view_pager_indicator);
            mSponsoredAd = (ViewGroup) mActivity.findViewById(R.id.channel_main_frame_sponsored);

            // register receivers here
            IntentFilter mLoadedServiceFilter = new IntentFilter();
            mLoadedServiceFilter.addAction("com.go.valdatix.news.services.FragmentLoaded");
            mActivity.registerReceiver(loadedReceiver, mLoadedServiceFilter);

            // we load this in a task
            Log.i(TAG, "Loading adapter");
            // onPostExecute runs on the UI thread after the empty background pass, so the adapter
            // is set on a later main-thread turn.
            new setAdapterTask().execute();
        }
	}

    /**
     * {@inheritDoc}
     *
     * @param outSave
     */
    @Override
    public void onSaveInstanceState(Bundle outSave) {
        super.onSaveInstanceState(outSave);

        Log.d(TAG, "onSaveInstanceState");
        // Read back as "currentIndex" in onActivityCreated.
        outSave.putInt("currentIndex", mViewPager.getCurrentItem());
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#setMenuVisibility(boolean)
     */
    @Override
    public void setMenuVisibility (boolean visible) {
        super.setMenuVisibility(visible);
        if(visible) {
            Log.d(TAG, "pager fragment menu now visible");
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#setUserVisibleHint(boolean)
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if(visible) {
            Log.d(TAG, "pager fragment ui now visible");
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
        try {
            Log.d(TAG, "Requesting a new sponsored Ad on resume for index: " + mCurrentIndex);
            Configuration configurationService = Configuration.getInstance(mActivity.getApplication());
            Configuration.Ads mAds = configurationService.getAds();
            // Any failure in the ad request is swallowed, so resume always completes.
            AdFactory.getInstance(mActivity.getApplication()).updateDisplayAd(mActivity, mSponsoredAd, true, true, mDefaultAdName, mAds);
        } catch (Exception ignored) {}
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            mActivity.unregisterReceiver(loadedReceiver);
        } catch (IllegalArgumentException ignored) {}
	}

	/**
	 * Moves the pager to the given position, or to the first page if the position is out of range
	 */
	public void setCurrentPagerIndex(int position) {
		// An out-of-range position jumps to the first page without animation, while an in-range
		// one animates. mNavigationList must be non-null once the pager exists.
		if(mViewPager != null) {
            Log.d(TAG, "Number of items in pager: " + mViewPager.getChildCount());
            if (mNavigationList.size() > position) {
                mViewPager.setCurrentItem(position, true);
            } else {
                mViewPager.setCurrentItem(0, false);
            }
        }
	}
	 
	/**
	 * The Class CategoryFragmentAdapter.
	 */
	private static class CategoryFragmentAdapter extends FragmentStatePagerAdapter {
		
		/** The Bundle to hold configuration settings */
        private Bundle mBundle;
		
		/**
		 * @param fm
		 */
		public CategoryFragmentAdapter(FragmentManager fm, Bundle bundle) {
			// bundle is the hosting fragment's arguments, so the "nav" written by getItem lands in
			// that bundle, and the last loaded item wins.
			super(fm);
			mBundle = bundle;
		}

		/*
		 * (non-Javadoc)
		 * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
		 */
		@Override
		public Fragment getItem(int position) {
            Log.i(TAG, "loading item at index " + position);
            Fragment mNavigationFragment = null;
            try {
                // A new fragment is built on every call. FragmentStatePagerAdapter drops pages
                // that leave the offscreen range and asks for them again.
                Configuration.NavigationItem navItem = mNavigationList.get(position);
                Log.i(TAG, "loading navigation item: " + navItem);
                if(navItem.isExternal == false) {
                    mBundle.putParcelable("nav", navItem);
                    mNavigationFragment = CategoryItemListFragments.newNavigation(navItem);
                } else {
                    mNavigationFragment = WebViewFragments.newNavigation(navItem);
                }

                // Recorded so onPageSelected can read analytics from the loaded fragment. The size
                // check skips positions past the list built in onActivityCreated.
                if(mFragmentItems.size()>position) {
                    mFragmentItems.set(position, mNavigationFragment);
                }
            } catch (Exception notice) {
                // On any error, null is returned for this position.
                Log.e(TAG, "Error initializing fragments", notice);
            }
            return mNavigationFragment;
        }

		/*
		 * (non-Javadoc)
		 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			String name = mBundle.getString("name");
			return mNavigationList.get(position).name;
		}
		 
		/*
		 * (non-Javadoc)
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount() {
			// mNavigationList must be non-null before the adapter is attached.
			return mNavigationList.size();
		}
	}
	
	/**
	 * {@link AsyncTask} that sets up the adapter once its empty background pass has run.
	 */
	private class setAdapterTask extends AsyncTask<Void, Void, Void> {
		
		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
    		protected Void doInBackground(Void... params) {
			return null;
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			
			// Runs on the UI thread and relies on onActivityCreated having set mActivity,
			// mViewPager and mIndicator.
			FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
			Bundle bundle = getArguments();
            Log.i(TAG, "initializing fragment adapter with bundle: " + bundle);
            mCategoriesAdapter = new CategoryPagerFragments.CategoryFragmentAdapter(fragmentManager, bundle);
			mViewPager.setAdapter(mCategoriesAdapter);
            // One page is kept on each side, so getItem usually runs for a neighbour before it is
            // selected, and mFragmentItems already holds it.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setCurrentItem(mCurrentIndex);
			mIndicator.setViewPager(mViewPager);
			mIndicator.setCurrentItem(mCurrentIndex);
			
			ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

				@Override
				public void onPageSelected(int position) {
                    try {
                        mCurrentIndex = position;
                        Configuration.NavigationItem navItem = mNavigationList.get(mCurrentIndex);
                        // The nav item's analytics take priority, and the loaded
                        // CategoryItemListFragments is asked only when they are null. If both are
                        // null, the item is queued for the FragmentLoaded receiver.
                        Analytics analytics = navItem.getAnalytics();
                        if(mFragmentItems!=null && mFragmentItems.size()>mCurrentIndex) {
                            Fragment mCategoryItemList = mFragmentItems.get(mCurrentIndex);
                            if(analytics == null && mCategoryItemList!=null && mCategoryItemList instanceof CategoryItemListFragments) {
                                analytics = ((CategoryItemListFragments)(mCategoryItemList)).getCategoryAnalytics();
                                Log.d(TAG, "Fragment? analytics for position: " + mCurrentIndex + ", analytics: " + analytics);
                            } else {
                                Log.d(TAG, "Item? analytics for position: " + mCurrentIndex + ", analytics: " + analytics);
                            }
                            if(analytics == null) {
                                mUntrackedItems.add(navItem);
                            } else {
                                com.go.valdatix.analytics.TrackingManager.getInstance(mActivity.getApplication()).trackPageView(mActivity.getApplicationContext(), analytics);
                            }
                        }
                    } finally {
                        // In finally, so a new ad is requested on every page change even if
                        // tracking threw.
                        Log.d(TAG, "Requesting a new sponsored Ad on pagination");
                        Configuration configurationService = Configuration.getInstance(mActivity.getApplication());
                        Configuration.Ads mAds = configurationService.getAds();
                        AdFactory.getInstance(mActivity.getApplication()).updateDisplayAd(mActivity, mSponsoredAd, false, false, mDefaultAdName, mAds);
                    }
				}

				@Override
				public void onPageScrollStateChanged(int state) {}
			};
			// Set on the indicator, not the pager. Once bound by setViewPager, the indicator
			// relays the pager's page changes to this listener.
			mIndicator.setOnPageChangeListener(mPageChangeListener);
		}
	}
}
