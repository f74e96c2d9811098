package com.go.valdatix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.go.valdatix.util.AnimationHelper;
import com.go.valdatix.views.listener.OnScreenSwitchListener;

/**
 * Shows one page at a time; a horizontal fling moves to the next or previous page. The listener
 * hears of every page added and every screen switch.
 */
public class ViewSwitcher extends ViewAnimator {

	private static final int SWIPE_MIN_DISTANCE = 120;

	private int mCurrentScreen;
	private OnScreenSwitchListener mOnScreenSwitchListener;
	private final GestureDetector mGestureDetector;

	public ViewSwitcher(Context context) {
		this(context, null);
	}

	public ViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || Math.abs(e1.getX() - e2.getX()) < SWIPE_MIN_DISTANCE) {
					return false;
				}
				setCurrentScreen(mCurrentScreen + (e1.getX() > e2.getX() ? 1 : -1));
				return true;
			}
		});
	}

	/** Adds a page that fills the switcher. */
	public void addPage(View page) {
		addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		if (mOnScreenSwitchListener != null) {
			mOnScreenSwitchListener.onPageCountChange(this);
		}
	}

	public int getPageCount() {
		return getChildCount();
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/** Shows the given page, clamped to the pages there are, and tells the listener. */
	public void setCurrentScreen(int screen) {
		int previous = mCurrentScreen;
		mCurrentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		if (mCurrentScreen > previous) {
			setInAnimation(AnimationHelper.inFromRightAnimation());
			setOutAnimation(AnimationHelper.outToLeftAnimation());
		} else if (mCurrentScreen < previous) {
			setInAnimation(AnimationHelper.inFromLeftAnimation());
			setOutAnimation(AnimationHelper.outToRightAnimation());
		}
		setDisplayedChild(mCurrentScreen);
		if (mOnScreenSwitchListener != null) {
			mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen, previous);
		}
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

	/** Takes the gesture from the page once it is a fling, so the page sees no click. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}
