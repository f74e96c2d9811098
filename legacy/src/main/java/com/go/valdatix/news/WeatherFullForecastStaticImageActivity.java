/*
 * Shows one static forecast image for a DopplerInfo parcelled into the launching intent under
 * "dopplerInfo". The image comes from the static URL, or from the thumbnail URL when the static
 * one is empty. Landscape hides the action bar and goes fullscreen, the brand name becomes the
 * action-bar title, lifecycle callbacks report to TrackingManager, and onDestroy unbinds drawables
 * under the forecast root view.
 */
package com.go.valdatix.news;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fedorvlasov.lazylist.ImageLoader;
import com.go.valdatix.model.weather.DopplerInfo;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.services.ApplicationServices;

public class WeatherFullForecastStaticImageActivity extends SherlockFragmentActivity {

	public static final String TAG = "WeatherFullForecastStaticImageActivity";
	
	private ImageView mJpgsRadarImageView;
	private DopplerInfo mDoppler;
	private String mTitle;

	private int mOrientation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		ActionBar ab = getSupportActionBar();
		AppUtility.setActionBarBg(this, ab);
		
		mOrientation = getResources().getConfiguration().orientation;
		// In landscape the image takes the whole screen, with no action bar and a fullscreen
		// window.
		if( mOrientation == Configuration.ORIENTATION_LANDSCAPE ) {
			ab.hide();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
				
		setContentView(R.layout.weather_full_forecast_frame);

		Intent i = getIntent();
		// The intent must carry extras; a missing "dopplerInfo" leaves mDoppler null, and the
		// image view then stays empty.
		mDoppler = (DopplerInfo)i.getExtras().getParcelable("dopplerInfo");
		
		mJpgsRadarImageView = (ImageView)findViewById(R.id.weather_full_forecast_static_images);
		mJpgsRadarImageView.setVisibility(View.VISIBLE);

		TextView radarTitle = (TextView)findViewById(R.id.weather_detail_forecast_title);
		// The in-layout title stays hidden; the brand name is shown through the action bar
		// instead.
		radarTitle.setVisibility(View.GONE);

		if( mDoppler != null ) {
			mTitle = mDoppler.getBrandName();
			radarTitle.setText(mTitle);
			
			// Any loader failure is caught and logged, leaving the image view empty rather than
			// ending the activity.
			try {
				ImageLoader imageloader = ApplicationServices.getInstance(getApplication()).getImageLoaderService();
				String staticUrl = mDoppler.getStaticURL();
				// An empty or null static URL falls back to the thumbnail URL.
				if( TextUtils.isEmpty(staticUrl) ) {
					 staticUrl = mDoppler.getThumbURL();
				}
				imageloader.displayImage( staticUrl + "#cachebust", mJpgsRadarImageView, 600, 338, 0, 0 );
			}
			catch( Exception e ) {
				Log.e(TAG, "Error loading full forecast image", e);
			}
		}
	}

	@Override 

	public boolean onCreateOptionsMenu(Menu menu) {
		// mTitle is set only when a doppler was passed; otherwise the default title remains.
		if (!TextUtils.isEmpty(mTitle)) getSupportActionBar().setTitle(mTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return true;
	}

	
	@Override

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// The Up arrow simply finishes this activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
			handled = true;
		} else handled = super.onOptionsItemSelected(item);

		return handled;
	}

	
	@Override
	public void onStart() {
		super.onStart();
		 
		TrackingManager.getInstance(getApplication()).trackStartActivity(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		TrackingManager.getInstance(getApplication()).trackStopActivity(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		TrackingManager.getInstance(getApplication()).trackPauseActivity(this);
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// With no doppler this only logs; nothing is fetched here.
		if( mDoppler == null ) {
			Log.d(TAG, "Downloading new extras weather feed");
		}
		
		TrackingManager.getInstance(getApplication()).trackResumeActivity(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unbinds drawables under the forecast root view once the activity is destroyed.
		AppUtility.unbindDrawablesOnDestroy(this, R.id.weather_detail_forecast);	
	}

	
}
