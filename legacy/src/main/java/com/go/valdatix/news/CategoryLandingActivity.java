package com.go.valdatix.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.news.ad.AdFactory;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.fragments.CategoryItemListFragments;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.service.PersistentService;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.news.views.AlertCenterView;
import com.go.valdatix.util.Log;

/**
 * This Activity handles all the Category Item List View
 * It uses CategoryItemListFragments for the main view of data.
 * This Activity has reference to alertCenter (if loaded)
 */

public class CategoryLandingActivity extends SherlockFragmentActivity {

	/**
	 * onActivityResult only reacts to results carrying this request code.
	 */
	private static final int NO_NETWORK_CONNECTION = 0;
	private static final String TAG = "CategoryLandingActivity";
	private CategoryLandingActivity mContext;
	private AlertCenterView mAlertCenter;
	private String mTitleBar;
	private String mSubTitleBar;
	private Bundle mBundle;
	private String mSectionValue;
	private ViewGroup mSponsoredAd;
	private Menu mMenuActionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate ....");
		
		setContentView(R.layout.channel_main_frame);
		
		mContext = this;
		ActionBar actionBar = getSupportActionBar();
				
		AppUtility.setActionBarBg(mContext, actionBar);		
		
		// The launching intent must carry extras, or this line fails. title, subtitle and
		// siteSectionValue may be absent and are then null.
		mBundle = getIntent().getExtras();
		mTitleBar = mBundle.getString("title"); 
		mSubTitleBar = mBundle.getString("subtitle"); 
		mSectionValue =  mBundle.getString("siteSectionValue");
		
		actionBar.setTitle(mTitleBar);		
		actionBar.setSubtitle(mSubTitleBar);
		
		// Must run after mBundle is set, since the new list fragment is built from it.
		populateView() ;
		
		// Adjusting layout margins to cover for sponsored ad
	    View mainView = (View) mContext.findViewById(R.id.channel_view_fragments);
	    ViewGroup vg = (ViewGroup) mainView;
        // The transaction from populateView is committed asynchronously, so this clears only views
        // already in the container, not the fragment about to be added.
        vg.removeAllViews();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);   
        
        // Instantiating Sponsored Ad

        mSponsoredAd = (ViewGroup) mContext.findViewById(R.id.channel_main_frame_sponsored);

	}
	
	// Creates options menu inflating menu/main.xml
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.main, menu);		
		// Kept so onResume can rebuild the weather view later. Until this runs, prepareOptionsMenu
		// does nothing.
		mMenuActionBar = menu;
		prepareOptionsMenu();	
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		return true;
	}
	
	// Prepares Weather bar within ActionBar
	private void prepareOptionsMenu(){
				
		try {
			if (mMenuActionBar != null){
					LinearLayout weatherMenu = (LinearLayout) mMenuActionBar.findItem(R.id.main_menu_weather).getActionView();		 
					View hwv = getLayoutInflater().inflate(R.layout.header_branding_weather, null);
					// currentInfo is captured when the menu is prepared. A tap passes this
					// snapshot, not conditions read at click time.
					final WeatherInfo currentInfo = PersistentService.getInstance(getApplication()).getPreferredCurrentConditions();
					AppUtility.setHeaderWeather(mContext, hwv, currentInfo);
				
					// A failure before this point leaves the previous weather view in place.
					weatherMenu.removeAllViews();
					weatherMenu.addView(hwv);
												
					weatherMenu.setOnClickListener(new View.OnClickListener() {						 	 
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							Intent intent= new Intent();
							bundle.putParcelable("currentInfo", currentInfo );
							intent.setClass(mContext, WeatherLandingActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);									
						}
					});
			}
		} catch (Exception e) {			
				// a non-fatal error, we not show weather section in options menu.
			}

	}
	
	// Function used to listen for menu item selections
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	    
		boolean isDispatched = true;
	    switch (item.getItemId()) {
	    // Up finishes this activity instead of starting a parent, returning to whatever launched
	    // it.
	    case android.R.id.home:
	    	finish();
	        break;
	     default:
	        isDispatched = super.onOptionsItemSelected(item);
	        break;
	    }
	    return isDispatched;  
	}

	
	
	// Called when the activity goes into the background
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG,"Pausing View...");
		if(mAlertCenter != null){
			mAlertCenter.autoStopScrolling();
		}
		TrackingManager.getInstance(getApplication()).trackPauseActivity(this);

	}


	// Called when the activity comes back to the foreground
	@Override
	public void onResume(){
		super.onResume(); 
		Log.d(TAG, "Resuming View...");
		
		// Rebuilt on every resume so the weather header shows the latest stored conditions.
		prepareOptionsMenu();	
		
		if (mAlertCenter != null){
			mAlertCenter.autoStartScrolling();
		}
		
		// Gather Configuration Object
		Log.d(TAG, "Requesting a new sponsored Ad");
		// The ad refresh uses mSponsoredAd, set in onCreate, which always runs before the first
		// onResume.
		Configuration configurationService = Configuration.getInstance(mContext.getApplication());
		Configuration.Ads ads = configurationService.getAds();
		// Update Ad
		AdFactory.getInstance(mContext.getApplication()).updateDisplayAd(mContext, mSponsoredAd, false, false, mSectionValue, ads);
		
		TrackingManager.getInstance(getApplication()).trackResumeActivity(this);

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
	
	
	// Called when the activity is destroyed
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"Destroying View...");
		if(mAlertCenter != null){
			mAlertCenter.destroyView();
		}
		
		AppUtility.unbindDrawablesOnDestroy(this, R.id.channel_main_frame);
	}
	
	
	// Called when returning with a result from a started activity
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Return from the NoNetwork Activity which was called
	    if (requestCode == NO_NETWORK_CONNECTION){
	    	if (resultCode == RESULT_CANCELED){ // If retry was requested
	    		Log.d(TAG, "Returning from NoNetworkActivity");
	    		// Retry adds a list fragment only when none is attached. An existing one is kept.
	    		populateView();
	    		
	    		// Adjusting layout margins to cover for sponsored ad
	    	    View mainView = (View) mContext.findViewById(R.id.channel_view_fragments);
	    	    ViewGroup vg = (ViewGroup) mainView;
	            vg.removeAllViews();
	            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainView.getLayoutParams();
	            params.setMargins(0, 0, 0, 0);   
	            
	            // Instantiating Sponsored Ad

	            mSponsoredAd = (ViewGroup) mContext.findViewById(R.id.channel_main_frame_sponsored);
	    	}

	    }
    }
	
	// Function generating the main list fragments by displaying CategoryItemListFragments
	public void populateView() {
		
		FragmentManager fm = getSupportFragmentManager();       

        // A fragment already in the container, e.g. one restored after rotation, is reused, so a
        // second list is never stacked on top.
        Fragment mainListFragment = fm.findFragmentById(R.id.channel_view_fragments);
        
        // Active Fragment is not available at this point, build new instance
        if (mainListFragment == null) {       	
        	   FragmentTransaction ft = fm.beginTransaction();
        	   // The list fragment receives the same extras that launched this activity.
        	   CategoryItemListFragments listFragment = CategoryItemListFragments.newInstance(mBundle);        	        	        	   
        	   ft.add(R.id.channel_view_fragments, listFragment, "CategoryItemListFragments");
        	   ft.commit();
        }
	}
	

}
