/*
 * Builds the scrolling full-story screen for one feed item and fills it in when asked. A
 * constructor inflates the root layout. loadView acts only while the dirty flag is set: it calls
 * init to look up the child views, fills image, title, date, description and category, and then
 * clears the flag. The description is shown in a WebView, or in a TextView instead when
 * useWebView(false) was called beforehand or the WebView reports a load error. Tapping the image
 * opens the video player or the photo gallery, depending on the item's content type.
 */
package com.go.valdatix.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.valdatix.app.GalleryFlipper;
import com.go.valdatix.app.R;
import com.go.valdatix.app.VideoPlayerActivity;
import com.go.valdatix.util.AppUtility;
import com.go.valdatix.views.VerticalScrollView;

import java.util.ArrayList;

public class FullStoryItem implements IStoryItem{

	private static final String TAG = "FullStoryItem";

	private ImageView mImage;
	private ImageView mImagePreviewIcon;	
	private TextView mTitle;
	private TextView mCategory;
	private TextView mDate;
	private WebView mDescription;
	private TextView mFallBackDesc;

	private Context mContext;
	private VerticalScrollView mRoot;
	private LayoutInflater mInflater;
	private IRssFeedItem mFeed;
	private boolean mUseWebView = true;

	public FullStoryItem(Activity parent,IRssFeedItem feed) {
		mFeed=feed;
		// The application context is kept rather than the activity, which is why the click handler
		// adds FLAG_ACTIVITY_NEW_TASK when it starts activities.
		mContext = parent.getApplicationContext();
		mInflater = LayoutInflater.from(parent);
		mRoot=(VerticalScrollView) mInflater.inflate(R.layout.full_story_scroller, null);

	}

	public FullStoryItem(Context parent,LayoutInflater inflater, ViewGroup container,IRssFeedItem feed) {
		mFeed=feed;
		mContext = parent.getApplicationContext();
		mInflater = inflater;
		// Inflating against the container with attachToRoot false gives the root the container's
		// layout params but leaves adding the view to the caller.
		mRoot=(VerticalScrollView) mInflater.inflate(R.layout.full_story_scroller,container,false);
	}

	private void init() {
		Log.d(TAG,"initializing ... "+mFeed.getId());
		// If the root has lost all its children, a freshly inflated layout replaces mRoot. A
		// caller still holding an earlier getLayout() result will not see the views filled below.
		if(mRoot.getChildCount()<=0)
			mRoot=(VerticalScrollView) mInflater.inflate(R.layout.full_story_scroller, null);
		mCategory =(TextView)mRoot.findViewById(R.id.full_story_page_category);
		mDate = (TextView)mRoot.findViewById(R.id.full_story_page_date);
		mTitle = (TextView)mRoot.findViewById(R.id.full_story_page_title);
		AppUtility.setDefaultTypeFace(mContext, mTitle, null);
		mImage = (ImageView)mRoot.findViewById(R.id.full_story_page_image);
		
		mImagePreviewIcon =(ImageView)mRoot.findViewById(R.id.full_story_image_preview_button);

		mDescription= (WebView)mRoot.findViewById(R.id.full_story_page_text);
		mFallBackDesc = (TextView)mRoot.findViewById(R.id.full_story_page_fallback);
		mFallBackDesc.setVisibility(TextView.INVISIBLE);
		AppUtility.setDefaultTypeFace(mContext, mFallBackDesc, null);
	}
	
	@Override
	public void useWebView(boolean option){
		mUseWebView=option;
	}

	@Override
	public VerticalScrollView getLayout(){
		return mRoot;
	}

	public ImageView getImageView() {
		return mImage;
	}

	public WebView getDescriptionView() {
		return mDescription;
	}

	public TextView getTitleView(){
		return mTitle;
	}

	public TextView getDateView(){
		return mDate;
	}

	public void setCategory(String text){
		mCategory.setText(text);
	}

	public void setDate(String text){
		mDate.setText(text);
	}

	public void setTitle(String text){
		mTitle.setText(text);
	}

	/**
	 * Starts true so that the first loadView fills the views. It then stays false until
	 * setDirty(true) forces a refill.
	 */
	private boolean isDirty=true;
	public boolean isDirty() {
		return isDirty;
	}
	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}
	
	@Override
	public void loadView(ArrayList<IRssFeedItem> items) {
		// Only the first item of the list is used, and the dirty flag is left alone. On a view
		// that is already loaded, the new feed appears only after setDirty(true).
		if(items!=null && items.size()>0){
			mFeed = items.get(0);
		}
		loadView();
	}
	
	@Override
	public void loadView() {
		if(isDirty()){
			try{
				init();
				setImage(mFeed.getImage());
				setTitle(mFeed.getTitle());
				setDate(mFeed.getDate());
				setDescription(mFeed.getDescription());
				setCategory(mFeed.getCategory());
				// Cleared only after every step succeeds. Any exception, such as a null content
				// type or a non-numeric font preference, is logged and leaves the view dirty, so
				// the next loadView tries again.
				setDirty(false);
			}catch(Exception ex){
				Log.e(TAG,"Error loading story view\n",ex);
			}
		}
	}

	private void setImage(String imageurl){
		int width = 311;
		int height = 175;
		String cacheBust = "#android";
		AppUtility.downloadImage(mContext, imageurl + cacheBust,mImage,width,height,R.drawable.stud);

		// An attached video object counts as video whatever the content type says. For items that
		// are neither video nor slideshow, the preview icon is left as the layout defines it.
		if(mFeed.getContentType().equalsIgnoreCase("Video") 
				|| mFeed.getVideo()!=null){
			mImagePreviewIcon.setImageResource(R.drawable.icon_play);
			mImagePreviewIcon.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.VISIBLE);
		}else if(mFeed.getContentType().equalsIgnoreCase("SlideShow")){
			mImagePreviewIcon.setImageResource(R.drawable.icon_photos);
			mImagePreviewIcon.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.VISIBLE);
		}

		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mFeed is read at click time, so a feed swapped in later by loadView(items) is
				// the one that gets launched.
				IRssFeedItem feed = FullStoryItem.this.mFeed;
				Bundle storyBundle = new Bundle();
				Intent intent = new Intent();
				if(FullStoryItem.this.mFeed.getContentType().equalsIgnoreCase("Video") 
						|| FullStoryItem.this.mFeed.getVideo()!=null){
					// A content type of Video with no video object passes no media URL, so the player
					// loads the item by its content id.
					String mediaUrl = feed.getVideo() != null ? feed.getVideo().getUrl() : null;
					storyBundle.putString("contentId", feed.getId());
					storyBundle.putString("mediaUrl", mediaUrl);
					storyBundle.putParcelable("com.go.valdatix.model.Message", null);
					intent.setClass(FullStoryItem.this.mContext,VideoPlayerActivity.class);
					intent.putExtras(storyBundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					FullStoryItem.this.mContext.startActivity(intent);
				}else if(FullStoryItem.this.mFeed.getContentType().equalsIgnoreCase("SlideShow")){
					storyBundle.putString("contentId", feed.getId());
					storyBundle.putString("feedUrl", feed.getDatalink());
					storyBundle.putParcelable("com.go.valdatix.model.Message", feed);
					intent.setClass(FullStoryItem.this.mContext,GalleryFlipper.class);
					intent.putExtras(storyBundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					FullStoryItem.this.mContext.startActivity(intent);
				}
			}
		});
	}

	public void resetFontSize(){
		String defaultSize = mContext.getResources().getString(R.string.default_font_size);
		String fontsize = PreferenceManager.getDefaultSharedPreferences(mContext).getString("updates_fontsize", defaultSize);
		// The preference is stored as text, so "18" becomes 18 and sets both the WebView default
		// font size and the fallback TextView size. A non-numeric value throws here.
		int size = Integer.valueOf(fontsize);

		final WebSettings settings = mDescription.getSettings();
		settings.setDefaultFontSize(size);
		settings.setJavaScriptEnabled(false);
		mFallBackDesc.setTextSize(size);
	}

	private void setDescription(final String text){
		// The font size is applied and the error client installed before anything loads, so even
		// the first failed load switches to the fallback.
		resetFontSize();
		mDescription.setWebViewClient(new WebViewClient(){
			@Override 
			public void onReceivedError(WebView webView, int ErrorCode, 
					String Description, String FailUrl) { 
				// On a load error the WebView is cleared, hidden and removed from the root. The
				// fallback then shows the HTML converted by Html.fromHtml, with tappable links.
				mFallBackDesc.setVisibility(TextView.VISIBLE);
				mFallBackDesc.setText(R.string.loading);
				mDescription.clearView();
				mDescription.setVisibility(WebView.GONE);
				mRoot.removeView(mDescription);
				mFallBackDesc.setText(Html.fromHtml(text));
				mFallBackDesc.setMovementMethod(LinkMovementMethod.getInstance());
			}		
		});		

		if(mUseWebView){
			mDescription.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
			mDescription.setVisibility(WebView.VISIBLE);
			mFallBackDesc.setVisibility(TextView.GONE);
		}else{
			// This path sets no movement method, so links in the fallback text cannot be tapped
			// here, unlike after a load error.
			mFallBackDesc.setText(Html.fromHtml(text));
			mDescription.setVisibility(WebView.GONE);
			mFallBackDesc.setVisibility(TextView.VISIBLE);
		}
	}
	
	public IRssFeedItem getFeed(){
		return mFeed;
	}
}
