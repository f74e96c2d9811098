/*
 * Builds the view for a text or video story: a poster image with a play or slideshow badge, title,
 * source credit, date, category and a body shown either in a WebView or in a fallback TextView.
 * The constructors inflate the layout and size the poster. loadView then runs init to look up
 * every child view and, when the feed is set, fills them through setImage and setDescription. It
 * clears the dirty flag so repeated calls do nothing. Taps on the poster and on body links leave
 * this view and start other activities with the feed's data.
 */
package com.go.valdatix.news.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.valdatix.app.GalleryFlipper;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.IStoryItem;
import com.go.valdatix.news.ModalWebViewActivity;
import com.go.valdatix.news.R;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.views.VerticalScrollView;

import java.util.ArrayList;

public class FullStoryView implements IStoryItem {

	private static final String TAG = "FullStoryItem";

	
	private ImageView 	mImage;
	private ImageView 	mImagePreviewIcon;
	private WebView	mDescription;
	private TextView 	mFallBackDesc;
	private TextView 	mTitle;
	private TextView 	mSource;
	private TextView 	mDate;
	private TextView 	mCategory;

	/**
	 * Set through useWebView. It only takes effect on the next setDescription, that is, a loadView
	 * while the view is still dirty.
	 */
	private boolean  mUseWebView = true;
	private boolean  isDirty = true;

	private ViewGroup mRoot;
	private IRssFeedItem mFeed;
	/**
	 * Read from the "studResId" bundle entry, which gives 0 when the key is absent. It is shown as
	 * the poster before the download and is also handed to AppUtility.downloadImage.
	 */
	private int mStudResId;
	private Activity  mContext;
	private LayoutInflater mInflater;
	private Bundle mBundle;


	public FullStoryView(Activity parent, LayoutInflater inflater, ViewGroup container, IRssFeedItem feed, final Bundle b) {

		mFeed 	 = feed;
		mContext   = parent;
		mInflater  = inflater;
		mBundle = b;
		mRoot = (VerticalScrollView) mInflater.inflate(R.layout.full_story_scroller,container,false);
		loadLayout();
	}
	
	public FullStoryView(Activity parent, IRssFeedItem feed, final Bundle b) {

		mFeed 	 = feed;
		mContext   = parent;
		mInflater  = LayoutInflater.from(parent);
		mBundle = b;
		mRoot = (VerticalScrollView) mInflater.inflate(R.layout.full_story_scroller,null);
		loadLayout();
	}
	
	/**
	 * Runs from both constructors, before init, so the poster has its size even before any content
	 * is loaded.
	 */
	private void loadLayout()
	{
		
		mImage = (ImageView) mRoot.findViewById(R.id.primary_poster_image);
		if(mBundle != null)
		{
			mStudResId = mBundle.getInt("studResId");
			mImage.setImageResource(mStudResId);
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		// The width is capped at 800 px and the height follows a 1.7:1 ratio, truncated. A 1080 px
		// screen gives 800 by 470, and a 720 px screen gives 720 by 423.
		if(screenWidth > 800)
			screenWidth =800;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  mImage.getLayoutParams();
		params.width = screenWidth;
		params.height = (int) ((int)screenWidth/1.7);
		mImage.setLayoutParams(params);
	}


	private void init()
	{
		Log.d(TAG,"initializing ... "+mFeed.getId());
		// A root with no children is replaced by a fresh inflation, so getLayout must be called
		// again after loadView to get the view in use.
		if(mRoot.getChildCount()<=0)
			mRoot = (VerticalScrollView) mInflater.inflate(R.layout.full_story_scroller,null);

		mCategory 	=  (TextView)  mRoot.findViewById(R.id.full_story_page_category);
		mDate 		=  (TextView)  mRoot.findViewById(R.id.full_story_page_date);
		mTitle 		=  (TextView)  mRoot.findViewById(R.id.full_story_page_title);
		mSource 	=  (TextView)  mRoot.findViewById(R.id.full_story_page_source);

		mCategory.setText("");
		mDate.setText("");
		mTitle.setText(R.string.loading);
		
		
		mImage = (ImageView) mRoot.findViewById(R.id.primary_poster_image);
		mImagePreviewIcon = (ImageView) mRoot.findViewById(R.id.primary_preview_button);
		
		if(mBundle != null)
		{
			mStudResId = mBundle.getInt("studResId");
			mImage.setImageResource(mStudResId);
		}
		
		mDescription = (WebView) mRoot.findViewById(R.id.full_story_page_text);
		mFallBackDesc 	=  (TextView) mRoot.findViewById(R.id.full_story_page_fallback);
		
		// Hidden here. setDescription, or a WebView load error, decides which of the two body
		// views shows.
		mFallBackDesc.setVisibility(View.INVISIBLE);
	}

	@Override
	public void useWebView(boolean option)
	{
		mUseWebView = option;
	}

	@Override
	public ViewGroup getLayout()
	{
		return mRoot;
	}


	public ImageView getImageView()
	{
		return mImage;

	}

	public WebView getDescriptionView()
	{
		return mDescription;
	}

	public TextView getTitleView()
	{
		return mTitle;
	}

	public TextView getSourceView()
	{
		return mSource;
	}

	public TextView getDateView()
	{
		return mDate;
	}


	public void setCategory(String text)
	{
		mCategory.setText(text);
	}

	public void setDate(String text)
	{
		mDate.setText(text);
	}

	public void setTitle(String text)
	{
		mTitle.setText(text);
	}

	public void setSource(String text)
	{
		mSource.setText(text);
	}
	

	public boolean isDirty() {
		return isDirty;
	}


	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	@Override
	public void loadView(ArrayList<IRssFeedItem> items)
	{
		// Only the first item is used; a null or empty list keeps the current feed.
		if(items!=null && items.size()>0)
			mFeed = items.get(0);
		loadView();
	}

	@Override
	public void loadView()
	{
		if(isDirty())
		{
			// Any exception in these steps, including a non-numeric font-size preference in
			// setDescription, is logged below and leaves the view dirty.
			try{

				init();
				// With no feed the flag stays set, so a later loadView can still fill the view.
				if(mFeed!=null)
				{
					setImage(mFeed.getImage());

					setTitle(mFeed.getTitle());
					setSource(mFeed.getImages().getCredit());
					setDate(AppUtility.getTimeStamp(mFeed.getTime(), null, false));
					setDescription(mFeed.getDescription());
					setCategory(mFeed.getCategory());

					setDirty(false);
				}

			}catch (Exception e) {
				Log.e(TAG,"Error loading story view\n",e);
			}
		}
	}

	/**
	 * The poster is requested at 311 by 175 with the placeholder resource. The source credit is
	 * hidden when the URL is null or empty.
	 */
	private void setImage(String imageurl)
	{

		int width 	= 311;
		int height 	= 175;
		String cacheBust = "";
		AppUtility.downloadImage(mContext, imageurl + cacheBust,mImage,width,height,mStudResId);

		if (TextUtils.isEmpty(imageurl) && mSource != null) 
			mSource.setVisibility(View.GONE);
		
		// A video takes the play badge before the slideshow check, whether it is a video by
		// content type or by a feed video with a URL. For any other type the badge keeps its
		// layout visibility.
		if(mFeed.getContentType().equalsIgnoreCase("Video") || 
				(mFeed.getVideo()!=null && mFeed.getVideo().getUrl()!=null))
		{
			mImagePreviewIcon.setImageResource(R.drawable.btn_play_2x);
			mImagePreviewIcon.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.VISIBLE);
		}
		else if(mFeed.getContentType().equalsIgnoreCase("SlideShow"))
		{
			mImagePreviewIcon.setImageResource(R.drawable.btn_slideshow_2x);
			mImagePreviewIcon.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.VISIBLE);
	
		}
		
		// The handler tests the content type again at tap time against the current mFeed. Videos
		// go to AppUtility.playVideo, slideshows start GalleryFlipper with the id, data link and
		// the feed itself, and other types do nothing.
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IRssFeedItem    feed = mFeed;		
				if(mFeed.getContentType().equalsIgnoreCase("Video") || (mFeed.getVideo()!=null
						&& mFeed.getVideo().getUrl()!=null))
						AppUtility.playVideo(mContext, null, feed, false);
				else if(mFeed.getContentType().equalsIgnoreCase("SlideShow"))
				{
					Bundle storyBundle = new Bundle();
					Intent intent = new Intent();
					
					storyBundle.putString("contentId",feed.getId());
					storyBundle.putString("feedUrl",feed.getDatalink());
					storyBundle.putParcelable("com.go.valdatix.model.Message",feed);

					intent.setClass(mContext,GalleryFlipper.class);
					intent.putExtras(storyBundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				
				}
			}
		});

	
	}
	
	/**
	 * Reads the "updates_fontsize" preference as a string, defaulting to the default_font_size
	 * resource, and applies the same number to both body views. A value that is not an integer
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	@SuppressLint("SetJavaScriptEnabled") public void resetFontSize()
	{
		//Get the font size from shared prefs
		String defaultSize = mContext.getResources().getString(R.string.default_font_size);
		String fontsize = PreferenceManager.getDefaultSharedPreferences(mContext).getString("updates_fontsize", defaultSize);
		int size =Integer.valueOf(fontsize);

		//Set the font size for WebView
		WebSettings settings = mDescription.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setDefaultFontSize(size);
		settings.setJavaScriptEnabled(false);
		
		//Set the font size for fallback 
		mFallBackDesc.setTextSize(size);
	}


	private void setDescription(final String text)
	{
	
		// Applied on each description load, so a changed preference shows when the view is loaded
		// again.
		resetFontSize();
		
		// A new client is installed on every call, and its handlers close over this call's text.
		mDescription.setWebViewClient(new WebViewClient()
		
		{  
			@Override
			public void onLoadResource(WebView view, String url) {
			} 
			
			@Override
			 public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) 
			{
				// On a load error the body switches to the fallback. The WebView is cleared,
				// hidden and detached from mRoot, and the same HTML is rendered through
				// Html.fromHtml with tappable links.
				mFallBackDesc.setVisibility(View.VISIBLE);
				mFallBackDesc.setText(R.string.loading);
				mDescription.clearView();
				mDescription.setVisibility(View.GONE);
				mRoot.removeView(mDescription);
				mFallBackDesc.setText(Html.fromHtml(text));
				mFallBackDesc.setMovementMethod(LinkMovementMethod.getInstance());
			 }  
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.d(TAG,"shouldOverrideUrlLoading::Url: "+url);
				
				// Links to the listed news hosts return false, so the WebView follows them in
				// place. Any other URL opens ModalWebViewActivity with the parsed Uri and the
				// current title, and returning true stops the WebView from navigating. An
				// exception here also returns true.
				try
				{
					Uri link = Uri.parse(url);
					if(link.getHost()!=null && 
							(link.getHost().contains("stationnews.example") || link.getHost().contains("networknews.example")
								|| link.getHost().contains("networknews-site.example")))
					{
						return false;
					}
					else
					{
						Bundle webBundle = new Bundle();
						Intent intent = new Intent();
						webBundle.putParcelable("uri", link);
						webBundle.putString("webviewTitle", mTitle.getText().toString());

						intent.setClass(mContext, ModalWebViewActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(webBundle);

						mContext.startActivity(intent);
					}
				}
				catch (Exception e) 
				{
					// Links that cannot be opened are ignored
				}
				
				return true;
			}

		});
		
		if(mUseWebView)	
		{
			String baseUrl = mContext.getString(R.string.websiteURL);
			mDescription.setBackgroundColor(mContext.getResources().getColor(R.color.story_bg));
			// The body HTML is loaded as it is. The base
			// URL makes relative references resolve against websiteURL.
			mDescription.loadDataWithBaseURL(baseUrl,text, "text/html","UTF-8",null);
			mDescription.setVisibility(View.VISIBLE);
			mFallBackDesc.setVisibility(View.GONE);
		}
		else
		{
			// http links, including ones with a single leading space, are rewritten to the
			// com.go.valdatix scheme. Other schemes are left unchanged, and Linkify then adds
			// links for bare web URLs.
			String htmltext = text.replace("href=\"http://", "href=\"com.go.valdatix://");
			htmltext 		= htmltext.replace("href=\" http://", "href=\"com.go.valdatix://");
			mFallBackDesc.setBackgroundColor(mContext.getResources().getColor(R.color.story_bg));
			mFallBackDesc.setLinkTextColor(mContext.getResources().getColor(R.color.blue));
			Spannable body = new SpannableString(Html.fromHtml(htmltext));
			// Linkify.addLinks with a nonzero mask removes existing URLSpans. The anchors from the
			// HTML are therefore recorded with their offsets first and put back afterwards;
			// without this, only bare URLs would stay clickable.
			URLSpan[] anchors = body.getSpans(0, body.length(), URLSpan.class);
			int[] starts = new int[anchors.length];
			int[] ends = new int[anchors.length];
			for (int i = 0; i < anchors.length; i++) {
				starts[i] = body.getSpanStart(anchors[i]);
				ends[i] = body.getSpanEnd(anchors[i]);
			}
			Linkify.addLinks(body, Linkify.WEB_URLS);
			for (int i = 0; i < anchors.length; i++)
				body.setSpan(anchors[i], starts[i], ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mFallBackDesc.setText(body);
			// LinkMovementMethod makes the spans respond to taps.
			mFallBackDesc.setMovementMethod(LinkMovementMethod.getInstance());
			mDescription.setVisibility(View.GONE);
			mFallBackDesc.setVisibility(View.VISIBLE);
			
		}
	}

	public IRssFeedItem getFeed() {
		return mFeed;
	}
	

}
