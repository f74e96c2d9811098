/*
 * Shows one web page in a WebView built in code, with the URL and title carried in the fragment
 * arguments that the two factory methods set. onCreateView creates the WebView and calls
 * initWebView, which reads the "uri" and "title" arguments, sends page-load progress to the host
 * activity's progress bar, shows load errors as toasts, turns on JavaScript and loads the URL.
 * onDestroy releases the WebView.
 */
package com.go.valdatix.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.go.valdatix.news.model.Configuration;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragments extends SherlockFragment
{
   public static final String TAG = "WebViewFragments";
   public static final String EXTRA_TITLE = "webviewTitle";
   private Context mContext;
   private Uri mLink;
   private LayoutInflater mInflater;
   private WebView webView;
   private String mTitle;

   /**
    * Builds the arguments from a navigation item: its feed URL, parsed into a Uri, becomes the
    * page to load, and the item itself is stored under "nav".
    */
   public static WebViewFragments newNavigation(Configuration.NavigationItem nav) {
      WebViewFragments f = new WebViewFragments();

      Bundle args = new Bundle();
      args.putInt("index", nav.position);
      args.putString("title", nav.name);
      args.putParcelable("uri", Uri.parse(nav.feedURL));
      args.putString("fragmentType", nav.fragmentType);
      args.putParcelable("nav", nav);
      f.setArguments(args);
      return f;
   }
   
   /**
    * The title defaults to "Title " plus the index, so index 2 gives "Title 2". A null link leaves
    * the WebView blank, because initWebView then skips loading.
    */
   public static WebViewFragments newInstance(int index, Uri link) {
      WebViewFragments f = new WebViewFragments();

      Bundle args = new Bundle();
      args.putInt("index", index);
      args.putString("title", "Title " + index);
      args.putParcelable("uri", link);
      args.putString("fragmentType", "WebViewFragments");
      f.setArguments(args);

      return f;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      mInflater = inflater;
      mContext = getActivity().getApplicationContext();
      // The WebView is the whole fragment view, so no layout is inflated, and it is built on the
      // application context rather than the activity.
      webView = new WebView(mContext);
      initWebView();
      return webView;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      mContext = getActivity().getApplicationContext();
   }

   @SuppressWarnings("deprecation")
   public void initWebView()
   {
      final Activity activity = getActivity();
      // The arguments must have been set by one of the factory methods; a fragment built any other
      // way has none here.
      Bundle bundle = getArguments();
      mLink = (Uri) bundle.getParcelable("uri");
      mTitle = bundle.getString("title");
      
      try
      {
         String title = mTitle;
      }
      catch (Exception e)
      {
         Log.e(TAG, "ERROR setting modal webview title");
      }

      webView.setWebChromeClient(new WebChromeClient() {
         @Override
         public void onProgressChanged(WebView view, int progress) {
            // WebChromeClient reports 0 to 100, while Activity.setProgress takes 0 to 10000, so 40
            // percent becomes 4000.
            activity.setProgress(progress * 100);
         }
      });

      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(activity, "Oops! " + description, Toast.LENGTH_SHORT).show();
         }
      });
      webView.getSettings().setJavaScriptEnabled(true);
      if (mLink != null)
      {
         webView.loadUrl(mLink.toString());
      }
   }
   
   @Override
   public void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);
       outState.putParcelable("uri", mLink);
       outState.putString(EXTRA_TITLE, mTitle);
   }
   
   @Override
   public void onResume()
   {
      super.onResume();
      Log.d(TAG,"onResume");
   }
   
   @Override
   public void onDestroy() {
      super.onDestroy();
      // destroy frees the WebView's resources, and clearing the field lets the null check guard
      // against a second call.
      if (webView != null)
      {
         webView.destroy();
      }
      webView = null;
   }
}
