/*
 * Builds a weather tab that inflates its own layout into itself when constructed and keeps the
 * weather_conditions container from that layout. populateView fills that container through a
 * WeatherLocationCurrentConditions that is created on first use. Both constructors run init, so
 * the container exists before any populateView call. The tab index and name start as 0 and
 * "Weather", and the setters can replace them.
 */
package com.go.valdatix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.go.valdatix.app.R;
import com.go.valdatix.model.WeatherLocationCurrentConditions;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.views.helper.IHomePageTabView;

/**
 * Tab named "Weather" that fills the weather_conditions container from a WeatherInfo.
 */
public class HomePageWeatherTabView extends VerticalScrollView implements
		IHomePageTabView {
	
	private static final int TAB_INDEX = 0;
	private static final String TAB_NAME = "Weather";
	
	private Context mContext;
	private LayoutInflater mInflater;
	private VerticalScrollView mRoot;
	private int mIndex;
	private String mTabName;
	private LinearLayout mWeatherConditions;
	private WeatherLocationCurrentConditions mCurrentConditions;

	public HomePageWeatherTabView(Context context) {
		super(context);
		init(context);
	}
	
	public HomePageWeatherTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		
		// Matches the parent's width, but the height wraps the content, so the tab grows with the
		// filled-in conditions.
		LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
																	FrameLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		
		mIndex = TAB_INDEX;
		mTabName = TAB_NAME;
		
		//initialize our context and inflater object
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		//inflate our view object
		
		mRoot = (VerticalScrollView) mInflater.inflate(R.layout.tab_homepage_weather, null);
		// Holds the views that WeatherLocationCurrentConditions fills in populateView.
		mWeatherConditions = (LinearLayout) mRoot.findViewById(R.id.weather_conditions);				
		
		// The inflated root becomes this view's only added child. Because it was inflated with a
		// null parent, the layout_* attributes on its XML root are not applied.
		addView(mRoot);
		
	}

	/**
	 * Only the first call builds the conditions view. Every call fills it, so newer weatherInfo
	 * is shown.
	 */
	public void populateView(WeatherInfo weatherInfo){
		if(mCurrentConditions == null){
			mCurrentConditions = new WeatherLocationCurrentConditions(mContext, mWeatherConditions);
		}
		mCurrentConditions.populateView(weatherInfo);
	}
	
	@Override
	public void setTabIndex(int index) {
		mIndex = index;
	}

	@Override
	public int getTabIndex() {
		return mIndex;
	}

	@Override
	public void setTabName(String tabName) {
		mTabName = tabName;
	}

	@Override
	public String getTabName() {
		return mTabName;
	}

	@Override
	public View getLayoutTabView() {
		// The tab itself is the view a host shows; no separate wrapper is made.
		return this;
	}

	@Override
	public int getContentListResourceId() {
		// Returns 0 here and for the loading icon, so no resource is given for either.
		return 0;
	}
	
	@Override
	public int getLoadingIconResourceid() {
		
		return 0;
	}

}
