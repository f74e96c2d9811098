/*
 * Shows a doppler radar for a DopplerInfo parcelled into the launching intent under "dopplerInfo",
 * with a button that toggles the animation. onCreate reads the extra, wires the button and calls
 * initAnimatedRadar. That method loads a still image into the ImageView, then prepares either a
 * WebView page for a single animated URL or an AnimationDrawable built from several frame URLs.
 * The click handler picks its branch by whether mAnimationRadar was built: if so it starts or
 * stops the drawable, otherwise it swaps the still image and the WebView. In landscape the window
 * goes fullscreen and the button is clicked once automatically; lifecycle callbacks report to
 * TrackingManager.
 */
package com.go.valdatix.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class WeatherFullAnimatedDopplerActivity extends SherlockFragmentActivity {

	public static final String TAG = "WeatherAnimatedDopplerActivity";
	
	private TextView mAnimateBtn;
	private ImageView mJpgsRadarImageView;
	private WebView mGifRadarWebView;
	/**
	 * Set only when the doppler has some count of animated URLs other than exactly one; whether it
	 * is null decides which branch the animate button takes.
	 */
	private AnimationDrawable mAnimationRadar;
	
	private DopplerInfo mDoppler;
	private String mTitle;
	
	/**
	 * Stays false until the first toggle that finds frames; the drawable replaces the still image
	 * only on that first toggle.
	 */
	private boolean mIsAnimationStarted;
	
	/**
	 * Read here and again in onResume; initAnimatedRadar uses it to decide whether to auto-click
	 * the animate button.
	 */
	private int mOrientation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = getSupportActionBar();
		AppUtility.setActionBarBg(this, ab);
		
		mOrientation = getResources().getConfiguration().orientation;
		// In landscape the radar takes the whole screen, with no action bar and a fullscreen
		// window.
		if( mOrientation == Configuration.ORIENTATION_LANDSCAPE ) {
			ab.hide();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.weather_full_animated_radar_frame);

		mIsAnimationStarted = false;
		
		//set up 2 images - one for the animated gif if it exists and one for the jpg thumbnail image
		mJpgsRadarImageView = (ImageView)findViewById(R.id.radar_animated_jgp_images);
		mGifRadarWebView = (WebView) findViewById(R.id.radar_animated_gif_image);
		
		// The still image starts visible and the WebView hidden; only the single-GIF branch of the
		// click handler swaps them.
		mJpgsRadarImageView.setVisibility(View.VISIBLE);
		mGifRadarWebView.setVisibility(View.GONE);

		Intent i = getIntent();
		// The launching intent must carry extras; without a "dopplerInfo" parcelable mDoppler
		// stays null, no images are loaded and the button is made invisible.
		mDoppler = (DopplerInfo)i.getExtras().getParcelable("dopplerInfo");
		
		TextView radarTitle = (TextView)findViewById(R.id.weather_detail_radar_title);
		// The in-layout title stays hidden; the brand name reaches the screen through mTitle in
		// onCreateOptionsMenu instead.
		radarTitle.setVisibility(View.GONE);
		mAnimateBtn = (TextView)findViewById(R.id.weather_detail_radar_animate_btn);
		if( mDoppler != null ) {
			mTitle = mDoppler.getBrandName();
			radarTitle.setText(mTitle);
			
			mAnimateBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					
					if( mJpgsRadarImageView != null && mAnimationRadar != null ) {

						// The toggle runs as a task posted to the ImageView rather than inline in
						// the click.
						mJpgsRadarImageView.post(new Runnable() {
							public void run() {
								try {
									// With zero frames, for example when the doppler has no
									// animated URLs, the click does nothing and
									// mIsAnimationStarted stays false.
									if( mAnimationRadar.getNumberOfFrames() > 0 ) {
										if (!mIsAnimationStarted) {
											// The ImageView becomes the drawable's callback so
											// each frame change redraws it.
											mJpgsRadarImageView.setImageDrawable(mAnimationRadar);
											mAnimationRadar.setCallback(mJpgsRadarImageView);
										}
										
										// The icon shows what the next click will do: play while
										// stopped, pause while running.
										if( mAnimationRadar.isRunning() ) {
											mAnimationRadar.stop();
											mAnimateBtn.setCompoundDrawablesWithIntrinsicBounds( R.drawable.doppler_play_2x, 0, 0, 0);
										}
										else {
											mAnimationRadar.start();
											mAnimateBtn.setCompoundDrawablesWithIntrinsicBounds( R.drawable.doppler_pause_2x, 0, 0, 0);
										}
										mIsAnimationStarted = true;
									}
								} catch(Exception e) {
									Log.e(TAG, "Error animating jpgs", e);
								}
							}
						});
					}
					else {
						
						// Single-GIF branch: the WebView page stays loaded, and the button just
						// swaps which of the two views is visible.
						if (mGifRadarWebView.getVisibility() == View.VISIBLE) {
							mJpgsRadarImageView.setVisibility(View.VISIBLE);
							mGifRadarWebView.setVisibility(View.GONE);
							mAnimateBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doppler_play_2x, 0, 0, 0);
						} else {
							mGifRadarWebView.setVisibility(View.VISIBLE);
							mJpgsRadarImageView.setVisibility(View.GONE);
							mAnimateBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doppler_pause_2x, 0, 0, 0);
						}
					}
				}
			});

			//set up animated or jpg radar images
			initAnimatedRadar();
			
			mAnimateBtn.setVisibility(View.VISIBLE);
		}
		else {
			mAnimateBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {

		// mTitle is set in onCreate only when a doppler was passed; otherwise the default title is
		// kept.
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

	
	@SuppressLint("SetJavaScriptEnabled") private void initAnimatedRadar() {
	
		try {
			ImageLoader imageloader = ApplicationServices.getInstance(getApplication()).getImageLoaderService();
			
			String staticUrl = mDoppler.getStaticURL();
			// An empty or null static URL falls back to the thumbnail URL.
			if( TextUtils.isEmpty(staticUrl) ) {
				 staticUrl = mDoppler.getThumbURL();
			}
			// The still image loads in every case, so it shows before any animation is started.
			imageloader.displayImage( staticUrl + "#cachebust", mJpgsRadarImageView, 600, 338, 0, 0 );

			// Exactly one URL goes to the WebView page; any other count, zero included, builds an
			// AnimationDrawable. If getAnimatedURLs() throws or returns null, the catch logs it
			// and mAnimationRadar stays null, so clicks take the WebView branch.
			int nNumberOfAnimatedImages = mDoppler.getAnimatedURLs().size();
			if( nNumberOfAnimatedImages == 1) {
				// A single animated url is shown as an animated GIF inside the WebView.

				mGifRadarWebView.setInitialScale(1);
				mGifRadarWebView.setBackgroundColor(Color.TRANSPARENT);
				mGifRadarWebView.getSettings().setJavaScriptEnabled(true);
				mGifRadarWebView.getSettings().setUseWideViewPort(true);
				mGifRadarWebView.getSettings().setBuiltInZoomControls(false);
				mGifRadarWebView.getSettings().setSupportZoom(false);
				mGifRadarWebView.getSettings().setUseWideViewPort(true);
				mGifRadarWebView.getSettings().setLoadWithOverviewMode(true);
				mGifRadarWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				mGifRadarWebView.setScrollbarFadingEnabled(true);  
				
				// consume all touches on the webview
				mGifRadarWebView.setOnTouchListener(new View.OnTouchListener() {  
					@Override
					public boolean onTouch(View v, MotionEvent event) {  
						return true;
					}  
				});
				
								
				// Page completion only logs the WebView's measured size.
				mGifRadarWebView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						int webWidth = mGifRadarWebView.getWidth();
						int webHeight = mGifRadarWebView.getHeight();
						Log.d(TAG, "webWidth: " + webWidth + ", webHeight: " + webHeight);
					}
				});

				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);


				// The page holds one img at 100% width; the URL is HTML-encoded so quotes or
				// ampersands in it cannot break the src attribute.
				String html = "";
				html += "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html>";
				html += "<html><head>";
				html += "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>";
				html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1\" />";
				html += "<script type=\"text/javascript\" src=\"http://cdn.newsapp.example/static/js/jquery/jquery-1.6.1.min.js\"></script>";
				html += "<script>";
				html += "/*$(document).ready(fuction(){var windowWidth = $(window).width()+\"px\";$(\"#imagID\").width(windowWidth);});*/";
				html += "</script>";
				html += "</head>";
				html += "<body style=\"width:100%; height:100%; margin:0px; padding:0px; text-align:center;\">";				
				html += "<img id=\"imagID\" alt=\"animated gif\" src=\"" + TextUtils.htmlEncode((String) mDoppler.getAnimatedURLs().get(0)) + "\" width=\"100%\"/></body></html>";

				
				Log.d(TAG, "Animated Gif Content\n: " + html);

				// A null base URL loads the string directly as the page content.
				mGifRadarWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			}
			else {
				mAnimationRadar = new AnimationDrawable();
				// Not one-shot, so once started the frames loop until stopped.
				mAnimationRadar.setOneShot(false);
				// Frames are added from the last URL to the first: with 3 URLs the order is index
				// 2, then 1, then 0.
				for( int i = nNumberOfAnimatedImages - 1; i >= 0; --i ) {
					String animatedUrl = (String)mDoppler.getAnimatedURLs().get(i);
					Log.d(TAG, "Adding animated url: " + animatedUrl );
					
					imageloader.setAnimatedDrawable( mAnimationRadar, animatedUrl + "#android", 600, 338 );
				}
			}
		}
		catch( Exception e ) {
			Log.e(TAG, "Error setting up radar images", e);
		}
		finally {
			// if we launch in landscape automatically hit the animate button
			if( mOrientation == Configuration.ORIENTATION_LANDSCAPE ) {
				// Runs in finally, so even after a setup error a landscape launch clicks once: it
				// shows the WebView or starts the frames, if there are any.
				mAnimateBtn.performClick();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		 
		// Each lifecycle step is reported to TrackingManager with this activity.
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
		
		// check for orientation change
		mOrientation = getResources().getConfiguration().orientation;
		
		// With no doppler this only logs; nothing is fetched here.
		if( mDoppler == null ) {
			Log.d(TAG, "Downloading new extras weather feed");
		}
		
		TrackingManager.getInstance(getApplication()).trackResumeActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			// support removing the animation callbacks on destroy
			if( mAnimationRadar != null ) {
				// Detaching the callback stops the drawable from holding on to the ImageView after
				// destruction.
				mAnimationRadar.setCallback(null);
				int count = mAnimationRadar.getNumberOfFrames();
				for (int i = 0; i < count; i++) {
					Drawable frame = mAnimationRadar.getFrame(i);
					Bitmap b = ((BitmapDrawable)frame).getBitmap();
					if( !b.isRecycled() ) {
					}
				}
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Error unbinding aninmation drawable", e);
		}
		finally {
			// In finally, so drawables under the radar root view are unbound even if the frame
			// loop throws.
			AppUtility.unbindDrawablesOnDestroy(this, R.id.weather_detail_radar);
		}
	}

}
