/*
 * A "Traffic" tab for the home page that inflates the generic list layout into itself. It
 * implements IHomePageTabView with a stored index and name and reports no resource ids. The
 * default index is 0 and the default name is "Traffic".
 */
package com.go.valdatix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.go.valdatix.app.R;
import com.go.valdatix.views.helper.IHomePageTabView;

public class HomePageTrafficTabView extends VerticalScrollView implements
		IHomePageTabView {
	
	private static final int TAB_INDEX = 0;
	private static final String TAB_NAME = "Traffic";
	
	private Context mContext;
	private LayoutInflater mInflater;
	private VerticalScrollView mRoot;
	private int mIndex;
	private String mTabName;
	

	public HomePageTrafficTabView(Context context) {
		super(context);
		init(context);
	}
	
	public HomePageTrafficTabView(Context context, AttributeSet attrs) {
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
		
		// The inflated root, which must be a VerticalScrollView for the cast above, becomes the
		// only child of this scroll view.
		addView(mRoot);
		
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
		// Returns 0 here and in getLoadingIconResourceid, so callers get no content list or
		// loading icon id for this tab.
		return 0;
	}
	
	@Override
	public int getLoadingIconResourceid() {
		
		return 0;
	}

}
