package com.go.valdatix.news.helper;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls always last the given duration, for pagers that page slowly.
 */
public class FixedSpeedScroller extends Scroller {

	private final int mDuration;

	public FixedSpeedScroller(Context context, Interpolator interpolator, int durationMs) {
		super(context, interpolator);
		mDuration = durationMs;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
