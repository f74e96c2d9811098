/*
 * Builds one top-story card from an RssItem. The constructor inflates the top_story_switcher
 * layout, applies the default typeface to the text views, and fills the image, title and callout
 * from the feed. Clicking the card opens StoryScreen with the item's id, position and category. It
 * also passes a headlines search URL sized by the item count, and whatever weather info was last
 * given to setWeatherHeaderInfo.
 */
package com.go.valdatix.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.valdatix.app.R;
import com.go.valdatix.app.StoryScreen;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.util.AppUtility;

public class TopStoryItem {

	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mRoot; // The root element of this customize view
								// component
	private ImageView mImage; // image UI item
	private TextView mTitle; // title UI item
	private TextView mCallout; // callout UI item
	/**
	 * Read when the card is clicked, not when it is built, so a value set after construction still
	 * reaches StoryScreen; if it is never set, null is put in the bundle.
	 */
	private WeatherInfo mWeatherInfo;

	// TopStoryView associated constructor. Will initialize all the internal
	// variables and setup UI layout and contents for this view
	public TopStoryItem(Context context, RssItem feed, int index, int nItems) {
		init(context, feed, index, nItems);
	}

	private void init(Context context, RssItem feed, int index, int nItems) {
		// Initiate the UI reference
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mRoot = (LinearLayout) mInflater.inflate(R.layout.top_story_switcher,
				null);
		// root layout
		mImage = (ImageView) mRoot.findViewById(R.id.top_story_image);
		mTitle = (TextView) mRoot.findViewById(R.id.top_story_title);
		mCallout = (TextView) mRoot.findViewById(R.id.top_story_callout);
		AppUtility.setDefaultTypeFace(mContext, mTitle, null);
		AppUtility.setDefaultTypeFace(mContext, mCallout, null);
		Log.d("TopStoryView", "initialized...");

		populateView(feed, index, nItems);

	}

	public void setWeatherHeaderInfo(WeatherInfo weatherInfo) {
		mWeatherInfo = weatherInfo;
	}

	private void populateView(RssItem feed, final int index, final int nItems) {
		setImage(feed.getImage());
		setTitle(feed.getTitle());
		// The callout view shows the feed's description, not its callout field.
		setCallout(feed.getDescription());

		// add tag to the layout to move in the story screen
		mRoot.setTag(new Object[] { feed, index, nItems });
		mRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object[] tag = (Object[]) v.getTag();
				RssItem feed = (RssItem) tag[0];
				int i = (Integer) tag[1];
				// limits is set to nItems, so with 5 cards the search asks for 5 headlines.
				String feedUrl = "http://search.newsportal.example/search/api/headlines?query=&site=kabc&types=article,video&cats=Local&limits="
						+ nItems + "&sort=recent&desc=full";
				Bundle storyBundle = new Bundle();
				storyBundle.putInt("index", i);
				storyBundle.putString("contentId", feed.getId());
				storyBundle.putString("feedUrl", feedUrl);
				storyBundle.putString("categoryName", feed.getCategory());
				// The extra's key is the WeatherInfo class name.
				storyBundle.putParcelable(
						"com.go.valdatix.model.weather.WeatherInfo", mWeatherInfo);
				Intent intent = new Intent();
				intent.setClass(mContext, StoryScreen.class);
				intent.putExtras(storyBundle);
				mContext.startActivity(intent);

			}
		});
	}

	// accessors
	public LinearLayout getLayout() {
		return mRoot;
	}

	public ImageView getImageView() {
		return mImage;
	}

	public TextView getTitleView() {
		return mTitle;
	}

	public TextView getCalloutView() {
		return mCallout;
	}

	public void setTitle(String text) {
		mTitle.setText(text);
	}

	public void setCallout(String text) {
		mCallout.setText(text);
	}

	/**
	 * Only a URL that AppUtility.isValidImageExt accepts is downloaded and made visible; any other
	 * leaves the ImageView as the layout defines it.
	 */
	public void setImage(String url) {
		if (AppUtility.isValidImageExt(url)) {
			int reqWidth = 0;
			int reqHeight = 0;
			// image is downloaded and set to ImageView
			AppUtility.downloadImage(mContext, url, mImage, reqWidth,
					reqHeight, R.drawable.stud);
			mImage.setVisibility(View.VISIBLE);
		}

	}
}
