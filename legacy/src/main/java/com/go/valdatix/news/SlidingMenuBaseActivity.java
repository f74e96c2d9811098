package com.go.valdatix.news;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.go.valdatix.news.fragments.MenuListFragments;

/**
 * A screen with the sliding menu: the content laid over by a menu pane on the left that holds
 * the MenuListFragments. toggle(), the home button and the menu key show and hide it.
 */
public class SlidingMenuBaseActivity extends SherlockFragmentActivity {

	private final int mTitleRes;
	private boolean mSlidingActionBar;
	private FrameLayout mMenuPane;
	protected MenuListFragments mMenuFrag;

	public SlidingMenuBaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void setContentView(int layoutResID) {
		setTitle(mTitleRes);
		FrameLayout root = new FrameLayout(this);
		getLayoutInflater().inflate(layoutResID, root, true);
		mMenuPane = new FrameLayout(this);
		mMenuPane.setId(R.id.menu_frame);
		mMenuPane.setVisibility(View.GONE);
		int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
		root.addView(mMenuPane, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));
		super.setContentView(root);

		FragmentManager manager = getSupportFragmentManager();
		mMenuFrag = (MenuListFragments) manager.findFragmentById(R.id.menu_frame);
		if (mMenuFrag == null) {
			mMenuFrag = MenuListFragments.newInstance(0);
			manager.beginTransaction().replace(R.id.menu_frame, mMenuFrag).commit();
		}
	}

	/** Whether the action bar moves with the content when the menu opens (here it stays). */
	public void setSlidingActionBarEnabled(boolean slidingActionBar) {
		mSlidingActionBar = slidingActionBar;
	}

	public boolean isMenuShowing() {
		return mMenuPane != null && mMenuPane.getVisibility() == View.VISIBLE;
	}

	/** Opens the menu when it is closed, closes it when it is open. */
	public void toggle() {
		if (mMenuPane != null) {
			mMenuPane.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
			mMenuPane.bringToFront();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
