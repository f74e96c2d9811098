/*
 * A HorizontalScrollView that hands mostly vertical drags back to its parent. On each move it
 * first stops the parent from intercepting. It then feeds the event to a GestureDetector whose
 * YScrollDetector reports a scroll only when the vertical distance exceeds the horizontal one.
 * When that happens, the parent is allowed to intercept again.
 */
package com.go.valdatix.news.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that lets its parent take over mostly vertical scroll gestures.
 *
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
	private static final String TAG = "CustomHorizontalScrollView";
	private GestureDetector mGestureDetector;

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The detector is not created in layout-editor mode.
		if (!isInEditMode()) {
			mGestureDetector = new GestureDetector(context,
					new YScrollDetector());
		}
	}

	/**
	 * The order matters: the parent is locked out on every move, then released only when the
	 * detector sees a mainly vertical scroll. Horizontal or unmatched events fall through to
	 * normal scrolling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}

		boolean mScrolling = mGestureDetector.onTouchEvent(event);

		if (mScrolling) {
			getParent().requestDisallowInterceptTouchEvent(false);
		} else {
			return super.onTouchEvent(event);
		}
		// Reached only for vertical scrolls: the event is left unconsumed so the parent can take
		// over.
		return false;
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1,
				MotionEvent e2, float distanceX,
				float distanceY) {
			// With distanceX 3 and distanceY 10 this returns true, so the move counts as vertical.
			// With distanceX 10 and distanceY 3 it returns false.
			return (Math.abs(distanceY) > Math.abs(distanceX));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercepted = super.onInterceptTouchEvent(ev);
		Log.d(TAG, "Stealing motion: " + isIntercepted);
		// Returns exactly the superclass's decision; the method only adds logging.
		if (!isIntercepted) {
			return false;
		}
		return true;
	}
}
