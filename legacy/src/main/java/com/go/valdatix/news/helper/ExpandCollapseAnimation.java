/*
 * Animates a view's height between two values by rewriting its layout params on each animation
 * frame. Type 0 expands; the constructor first sets the view to the start height and makes it
 * visible. Any other type collapses. Both branches compute the same straight-line interpolation,
 * and the final frame sets the height exactly to the target.
 */
package com.go.valdatix.news.helper;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandCollapseAnimation extends Animation {
	private static final String TAG = "ExpandCollapseAnimation";
	private View mAnimatedView;
	private int mEndHeight;
	private int mStartHeight;
	private int mType;

	public ExpandCollapseAnimation(View v, int duration, int type, int fromHeight, int toHeight) {
		setDuration(duration);
		mAnimatedView = v;
		mEndHeight = toHeight;
		mStartHeight = fromHeight;
		mType = type;
		if (mType == 0) {
			mAnimatedView.getLayoutParams().height = fromHeight;
			mAnimatedView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Log.d(TAG, "applyTransformation fired: time: " + interpolatedTime);
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (mType == 0) {
				Log.d(TAG, "Type = 0, height: " + mAnimatedView.getLayoutParams().height);
				// For example, going from 0 to 200 at time 0.25 gives a height of 50.
				mAnimatedView.getLayoutParams().height = (int) ((mEndHeight - mStartHeight) * interpolatedTime + mStartHeight);
			} else {
				Log.d(TAG, "Type = 1, height: " + mAnimatedView.getLayoutParams().height);
				mAnimatedView.getLayoutParams().height = (int) (mStartHeight - (mStartHeight - mEndHeight) * interpolatedTime);
			}
			// Swaps in LinearLayout params with full parent width and the computed height;
			// setLayoutParams also requests a new layout pass.
			mAnimatedView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					mAnimatedView.getLayoutParams().height));
		} else if (mType == 0) {
			mAnimatedView.getLayoutParams().height = mEndHeight;
			mAnimatedView.requestLayout();
		} else {
			mAnimatedView.getLayoutParams().height = mEndHeight;
			mAnimatedView.requestLayout();
		}
	}
}
