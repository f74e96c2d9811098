package com.go.valdatix.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.go.valdatix.news.ad.AdFactory;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.util.AppUtility;

/**
 * Shows the "uri" extra in a WebView. The "webviewTitle", "siteSectionValue" and "resetZoom"
 * extras control the action bar, the sponsored ad and the initial zoom.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ModalWebViewActivity extends SherlockActivity {
    /** Intent extra key for the webview title. */
    public static final String EXTRA_TITLE = "webviewTitle";

    private final static String TAG = "ModalWebViewActivity";

    private ModalWebViewActivity mContext;

    /** Reference back to container. */
    private ViewGroup mHolder;

    /** Reference back to the view. */
    private WebView webView;

    private Uri mLink;

    private String mTitle;

    private String mSectionValue;

    /**
     * Initialize the application variables.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.modal_webview);
        mContext = this;

        // This changes the background tile on the action bar
        final ActionBar actionBar = getSupportActionBar();
        AppUtility.setActionBarBg(this, actionBar);
        Intent intent = getIntent();
        // On recreation, values come from the bundle filled in onSaveInstanceState. "resetZoom" is
        // not saved there, so after a recreate it falls back to true.
        Bundle extras = savedInstanceState == null ? intent.getExtras() : savedInstanceState;
        if (mLink == null) {
            mLink = extras.getParcelable("uri");
        }
        mTitle = extras.getString(ModalWebViewActivity.EXTRA_TITLE);
        mSectionValue = extras.getString("siteSectionValue");
        // Set to true to reset zoom back to normal and to set load with
        // overview
        boolean resetZoom = extras.getBoolean("resetZoom", true);
        try {
            if (actionBar != null) {
                // A missing title hides the whole action bar. A present title also turns on the up
                // arrow, which is handled in onOptionsItemSelected.
                if (mTitle != null) {
                    actionBar.setTitle(mTitle);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                } else {
                    actionBar.hide();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR setting modal webview title");
        }

        mHolder = (ViewGroup) findViewById(R.id.webview_holder);
        webView = (WebView) findViewById(R.id.webview);
        mSponsoredAd = (ViewGroup) findViewById(R.id.webview_sponsored);
        mLoadingIcon = (ViewGroup) findViewById(R.id.loading_icon);
        mLoadingIcon.setVisibility(View.VISIBLE);

        // With this code setting the progress bar values
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                try {
                    ModalWebViewActivity.this.setSupportProgress(progress * 100);

                    // The loading overlay is hidden only once the page reports it has fully
                    // loaded. Any exception here is dropped, so progress updates never crash the
                    // page.
                    if (progress >= 100) {
                        mLoadingIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                Log.d(TAG, "Progress: " + progress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(final WebView view, final int errorCode, final String description,
                    final String failingUrl) {
                // Load errors are only reported as a short toast. The WebView keeps whatever it
                // displays.
                Toast.makeText(mContext, "Oops! " + description, Toast.LENGTH_SHORT).show();
            }
        });

        try {
            webView.getSettings().setJavaScriptEnabled(true);
            // The default is true. When false, the page keeps the WebView's default scale and
            // scrollbar behaviour.
            if (resetZoom) {
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.setScrollbarFadingEnabled(true);
                // Starts the page at 100 percent scale.
                webView.setInitialScale(100);
            }
            // webview zoom settings
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);// show the
                                                               // zoom
                                                               // controll

            if (Build.VERSION.SDK_INT >= 11) {
                // run() is called directly, so this executes synchronously on the UI thread and is
                // not posted.
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        webView.getSettings().setDisplayZoomControls(false);
                    }
                };
                run.run();
            } else {
                // Hide the built-in zoom buttons through reflection on older
                // platforms
                ZoomButtonsController zoom_controll = null;
                // If the reflective lookup or invoke fails, the exception is swallowed by the
                // catch below, and the zoom buttons stay visible.
                zoom_controll = (ZoomButtonsController) webView.getClass().getMethod("getZoomButtonsController")
                        .invoke(webView, (Object[]) null);
                zoom_controll.getContainer().setVisibility(View.GONE);
            }
        } catch (final Exception ex) {

        } finally {
            // Runs from finally, so the page load is scheduled even when the settings above throw.
            final loadURLTask task = new loadURLTask();
            task.execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.modal_webview_action_menu, menu);
        final MenuItem done = menu.findItem(R.id.menu_item_done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean retValue = true;
        if (item.getItemId() == R.id.menu_item_done) {
            finish();
        } else if (item.getItemId() == android.R.id.home) {

            // The comparison ignores case. A title equal to the domain string sends the user to
            // SplashActivity instead of closing this screen.
            if (mTitle != null && mTitle.equalsIgnoreCase(getString(R.string.domain))) {
                // When webview title is domain name exit by starting splash
                // activity
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            } else {
                // When webview title is different exit by finishing activity
                finish();
            }
        } else {
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate for the page to survive recreation.
        outState.putParcelable("uri", mLink);
        outState.putString("siteSectionValue", mSectionValue);
        outState.putString(EXTRA_TITLE, mTitle);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's own history first and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Activity is starting so lets call the tracking manager.
     */
    public void onStart() {
        super.onStart();
        // Lets call start activity for the Tracking Manager
        TrackingManager.getInstance(getApplication()).trackStartActivity(this);
    }

    /**
     * Activity is ending so lets lets the tracking manager know.
     */
    public void onStop() {
        super.onStop();
        // Lets call stop activity for the Tracking Manager
        TrackingManager.getInstance(getApplication()).trackStopActivity(this);
    }

    private ViewGroup mSponsoredAd;

    private ViewGroup mLoadingIcon;

    /**
     * Activity is resuming. Lets call the track resume to the Tracking Manager.
     */
    public void onResume() {
        super.onResume();

        // A new ad is requested on every resume, but only when a section value was supplied.
        // Otherwise the ad slot is hidden.
        if (!TextUtils.isEmpty(mSectionValue) && mSponsoredAd != null) {
            // Request a new add if we have been backgrounded as long as we
            // have a section defined
            Log.d(TAG, "Requesting a new sponsored Ad");
            // Show the add
            mSponsoredAd.setVisibility(View.VISIBLE);
            final Configuration configurationService = Configuration.getInstance(mContext.getApplication());
            Configuration.Ads adsConfiguration = configurationService.getAds();
            AdFactory.getInstance(mContext.getApplication()).updateDisplayAd(mContext, mSponsoredAd, false, false,
                    mSectionValue, adsConfiguration);
        } else if (mSponsoredAd != null) {
            // Hide the add if no section is defined
            mSponsoredAd.setVisibility(View.GONE);
        }

        // Lets call resume activity for the Tracking Manager
        TrackingManager.getInstance(getApplication()).trackResumeActivity(this);

    }

    /**
     * Activity is pausing. Let's PAUSE activity in the Tracking Manager.
     */
    public void onPause() {
        super.onPause();
        // Lets call pause activity for the Tracking Manager
        TrackingManager.getInstance(getApplication()).trackPauseActivity(this);
    }

    /**
     * Removes and releases the webview.
     */
    public void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its container before destroying it.
        mHolder.removeView(webView);
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * The background step does nothing. onPostExecute runs on the UI thread after onCreate has
     * returned, which defers loadUrl until then.
     */
    private class loadURLTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        protected void onPostExecute(Void result) {
            try {

                // Without a link nothing is loaded.
                if (mLink != null) {
                    webView.loadUrl(mLink.toString());
                }
            } catch (final Exception ex) {
                Log.d(TAG, "Error loading Url: " + mLink, ex);
            }
        }
    }

}
