/*
 * A home-page tab that inflates the generic list layout and exposes two containers from it, a
 * loading indicator and a headline list, for callers to fill. It also stores the category and
 * content-type filters for the tab, and getFeedUrl turns them into a headlines query. The tab
 * index and name are plain fields set through the IHomePageTabView methods.
 */
package com.go.valdatix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.go.valdatix.app.R;
import com.go.valdatix.views.helper.IHomePageTabView;

public class HomePageGenericListTabView extends VerticalScrollView implements IHomePageTabView {

	
	private static final int TAB_INDEX = 0;
	private static final String TAB_NAME = "null";
	
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mHeadlineList;
	private LinearLayout mLoadingIcon;
	private VerticalScrollView mRoot;
	private int mIndex;
	private String mTabName;
	
	private String mCategories; //holds categories for this tab according to the headlines API
	private String mContentTypes; //holds content_types for this tab according to the headlines API
	
	public HomePageGenericListTabView(Context context) {
		super(context);
		init(context);
	}
	
	public HomePageGenericListTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		
		LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
																	FrameLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		
		mIndex = TAB_INDEX;
		mTabName = TAB_NAME;
		
		//initialize our context and inflater object
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		//inflate our view object 
		mRoot = (VerticalScrollView) mInflater.inflate(R.layout.tab_homepage_generic_listview, null);
		
		// Both lookups use the same ids that getLoadingIconResourceid and getContentListResourceId
		// return, so callers can find the same views by id.
		mLoadingIcon = (LinearLayout) mRoot.findViewById(R.id.generic_loading_icon);
		mHeadlineList = (LinearLayout) mRoot.findViewById(R.id.generic_headlineContentList);
				
		addView(mRoot);
		
	}
	
	public LinearLayout getLoadingIcon(){
		
		return mLoadingIcon;
		
	}
	
	public LinearLayout getHeadlineListView(){
		
		return mHeadlineList;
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
		return this;
	}

	@Override
	public int getContentListResourceId() {

		return R.id.generic_headlineContentList;
	}
	
	@Override
	public int getLoadingIconResourceid() {
		
		return R.id.generic_loading_icon;
	}

	public void setCategories(String categories){
		mCategories = categories;
	}
	
	public String getCategories(){
		return mCategories;
	}
	
	public void setContentTypes(String contentTypes){
		mContentTypes = contentTypes;
	}
	
	public String getContentTypes(){
		return mContentTypes;
	}
	
	/**
	 * Builds the headlines query by putting mContentTypes and mCategories into the types and cats
	 * parameters, with limit and sort fixed. Call the setters first; string concatenation writes
	 * an unset field as the text null.
	 */
	public String getFeedUrl(boolean withFullDesc){
		
		String feedUrl ="http://search.localnews.example/search/api/headlines?" +
				"query=&site=kabc&types=" + mContentTypes + "&cats=" + mCategories +"&limits=1&sort=recent&" +
						"desc=";
		
		// desc is the last parameter, so appending full sets its value. Otherwise desc is left
		// empty.
		if(withFullDesc){
			feedUrl += "full";
		}		
		
		return feedUrl;
		
	}
	
}
