/*
 * Hosts a five-page weather ViewPager with a line indicator. onActivityCreated builds the
 * PagerAdapter, whose constructor creates all five PageFragments up front, and a setAdapterTask
 * then attaches the adapter and indicator on the UI thread after an empty background pass. Each
 * PageFragment inflates its page and picks its condition icon from its position. startProgress can
 * add extended content later from a background thread that posts back through the page's Handler.
 */
package com.go.valdatix.news.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.actionbarsherlock.app.SherlockFragment;
import com.go.valdatix.model.ContentItem;
import com.go.valdatix.news.R;
import com.go.valdatix.news.util.AppUtility;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;

/**
 * The Class WeatherFragments.
 */

public class WeatherFragments extends SherlockFragment {
	
	/** Tag for this class */
    public static final String TAG = "WeatherFragments";
    
    /** To hold the context */
    private Activity mContext;
    
    /** To hold the view inflater */
    private LayoutInflater mInflater;
    
    /** To hold the view pager */
    private ViewPager mViewPager;
    
    /** To hold the adapter */
    private PagerAdapter mPagerAdapter;
    
    /** To hold the view pager indicator*/
	private LinePageIndicator mIndicator;
	
	/**
	 * This is a call back that creates an instance of this
	 * class so it can be used for inter Fragment communication
	 * 
	 * @param position this is the position in the array
	 * @return this will return a new instance
	 */
	public static WeatherFragments newInstance (int position) {
		
		WeatherFragments mWeatherView = new WeatherFragments();
		Bundle bundle = new Bundle ();
		bundle.putInt("index", position);
		bundle.putString("fragmentType", "WeatherFragments");
		mWeatherView.setArguments(bundle);
		return mWeatherView;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
        
        // With no container, no view is returned. Inflating with a null root drops the layout
        // params declared on the layout's root element.
        if(container != null)
        {
        	mInflater = inflater;
        	view = mInflater.inflate(R.layout.weather_main_frame, null);
        }
        return view;     
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		mContext = getActivity();
		// This is the manager that holds this fragment, not a child manager, so the page fragments
		// are added alongside this fragment.
		FragmentManager fragmentManager = getFragmentManager();
		
		Log.d(TAG, "Creating Weather View...");
		// The adapter is built before the pager is looked up, and it is only attached later, in
		// setAdapterTask.onPostExecute.
		mPagerAdapter = new PagerAdapter(fragmentManager, null);
		
		// Found through the activity's view hierarchy, so this fragment's view must already be
		// attached when onActivityCreated runs.
		mViewPager = (ViewPager) mContext.findViewById(R.id.weather_main_view_pager);
		
		// onPostExecute runs on the UI thread after doInBackground returns, which is where the
		// adapter is attached.
		new setAdapterTask().execute();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		Log.d(TAG, "Starting Weather View...");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "Resuming Weather View...");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Destroying Weather View...");
	}
	
	 
	/**
	 * Our page fragments.
	 */
	public static class PageFragment extends Fragment {
	    private int mPosition;
	    private Handler handler;
	    /**
	     * Static, so it is shared by every PageFragment, and the most recent newInstance call sets
	     * the feed for all pages at once.
	     */
	    private static ContentItem mFragmentFeed;

	    public static PageFragment newInstance(ContentItem feed, int position) {
	        mFragmentFeed = feed;
	        PageFragment f = new PageFragment();
	        Bundle args = new Bundle();
	        args.putInt("position", position);
	        f.setArguments(args);
	        return f;
	    }
	 
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Defaults to position 0 when no arguments were set.
	        mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
	        // Looks for a "feed" parcelable only while the shared static feed is null, trying
	        // saved state first and then arguments.
	        if(mFragmentFeed==null) {
		    mFragmentFeed = (savedInstanceState != null) ? (ContentItem) savedInstanceState.getParcelable("feed") : null;
	            if (mFragmentFeed == null) {
	                mFragmentFeed = (getArguments() != null) ? (ContentItem) getArguments().getParcelable("feed") : null;
	            }
	        }
	    }
	 
	    @Override
	    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // Read again from the arguments here instead of using mPosition, so both give the same
	        // value only when the arguments are unchanged.
	        int position = (getArguments() != null) ? getArguments().getInt("position") : 0;
	        if(mFragmentFeed==null) {
		    mFragmentFeed = (savedInstanceState != null) ? (ContentItem) savedInstanceState.getParcelable("feed") : null;
                    if (mFragmentFeed == null) {
                        mFragmentFeed = (getArguments() != null) ? (ContentItem) getArguments().getParcelable("feed") : null;
                    }
		}

	        Log.d(TAG, "Inflating Weather View for position :" + position);
	        final ViewGroup weatherPager = (ViewGroup) inflater.inflate(R.layout.weather_view_pager_content, container, false);
	        
	        // Set the current conditions icon for this position
	        ViewGroup currentCondition = (RelativeLayout) weatherPager.findViewById(R.id.weather_current_condition);
	        ImageView icon = (ImageView) currentCondition.findViewById(R.id.weather_current_conditions_icon);
	        // Builds the icon id from the one-based position: position 0 gives "01" and position 4
	        // gives "05". From position 9 on, the result has three characters, for example "010".
	        String imageId = "0" + (position + 1);
			int resId = AppUtility.resourceIdByWeatherImageId(getActivity().getApplicationContext(), imageId);
			icon.setImageResource(resId);
	        
	        // Handler used by startProgress to post back to the UI thread
	        handler = new Handler();
	        final ScrollView view = (ScrollView) weatherPager.findViewById(R.id.weather_extended_scrollview);
	        
	        Log.d(TAG, "Inflated Weather View...");
	        return weatherPager;
	    }
	    
	    
	    /**
	     * onCreateView must have run first, because the posted runnable uses the handler created
	     * there, which is bound to the UI thread.
	     */
	    public void startProgress(final LayoutInflater inflater, final ViewGroup container, final ViewGroup view) {
		    // Do something long
		    Runnable runnable = new Runnable() {
		    @Override
		    public void run() {
		    		Log.d(TAG, "About to inflate Extended Weather View, please wait...");
		    		try {
						// The background thread waits two seconds before posting. An interrupt
						// only prints the stack trace, and the post still goes ahead.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		    		
		    		Log.d(TAG, "Please continue to wait...");
		    		
		            // Inflation and addView go through handler.post, so the view hierarchy is
		            // touched only on the handler's thread.
		            handler.post(new Runnable() {
		            @Override
		            public void run() {
		                // The container supplies the layout params, and attachToRoot is false, so
		                // the result is added to view rather than to container.
		                ViewGroup extendedWeatherInfo = (ViewGroup) inflater.inflate(R.layout.weather_extended_scrolling_content, container, false);
		                view.addView(extendedWeatherInfo);
		            }
		            });
		    }
		    };

		    // A plain thread that is not tied to the fragment lifecycle, so the post still runs
		    // after the fragment's view is gone.
		    new Thread(runnable).start();
		}
	}
	
	/**
	 * The Class PagerAdapter.
	 */
	public class PagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		/** To hold the categories to show */
	    private ArrayList<ContentItem> mFeeds;
	    
	    /** To hold the fragments in order */
	    private ArrayList<PageFragment> mFragments;
	    
	    /** Maximum added for custom Weather information */
	    private static final int MAX_CUSTOM_WEATHER_ADDITION = 5;
	 
	    /**
	     * Instantiates a new pager adapter.
	     */
	    public PagerAdapter(FragmentManager fm, ArrayList<ContentItem> feeds) {
	        // All five pages are created at once with a null feed, and getItem returns these same
	        // instances instead of building new ones.
	        super(fm);
	        mFeeds = feeds;
	        mFragments = new ArrayList<PageFragment>();
	        for (int position = 0; position < MAX_CUSTOM_WEATHER_ADDITION; position ++) {
	        	mFragments.add(PageFragment.newInstance(null, position));
	        }
	    }
	 
	    /*
	     * (non-Javadoc)
	     * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	     */
	    @Override public Fragment getItem(int position) {
	       // The position must be from 0 to 4, and any other value throws
	       // IndexOutOfBoundsException from the list.
	       PageFragment fragment = mFragments.get(position); 
	       return fragment;
	    }
	 
	    /*
	     * (non-Javadoc)
	     * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	     */
	    @Override public CharSequence getPageTitle(int position) {
	        // Titles are read from mFeeds by position, so mFeeds must hold at least getCount()
	        // entries whenever titles are requested.
	        return mFeeds.get(position).getTitle();
	    }
	 
	    /*
	     * (non-Javadoc)
	     * @see android.support.v4.view.PagerAdapter#getCount()
	     */
	    @Override public int getCount() {
	        // Fixed at five whatever mFeeds holds, which matches the number of fragments built in
	        // the constructor.
	        return MAX_CUSTOM_WEATHER_ADDITION;
	    }

	    /*
	     * (non-Javadoc)
	     * @see com.viewpagerindicator.IconPagerAdapter#getIconResId(int)
	     */
		@Override
		public int getIconResId(int position) {
			// Only the first page gets an icon. Every other position returns 0, meaning no
			// resource.
			int resId = 0;
			if (position == 0) {
				resId = com.go.valdatix.news.R.drawable.icon_play;
			}
			return resId;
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
			// The task can finish after the fragment is detached, and without an activity the
			// adapter is never attached.
			if (getActivity() == null) {
				return;
			}
			
			mViewPager.setAdapter(mPagerAdapter);
		    // With five pages, a limit of 4 keeps every page alive from any selected page. For
		    // example, from page 0, pages 1 to 4 are all retained.
		    mViewPager.setOffscreenPageLimit(4);
			// The indicator is looked up only here, so mIndicator stays null until this task
			// finishes.
			mIndicator = (LinePageIndicator) getActivity().findViewById(R.id.weather_main_pager_indicator);
			mIndicator.setViewPager(mViewPager);
			mIndicator.setCurrentItem(0);
		}
	}


}
