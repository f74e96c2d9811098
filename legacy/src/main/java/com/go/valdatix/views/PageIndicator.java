package com.go.valdatix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.go.valdatix.views.listener.OnScreenSwitchListener;

/**
 * A row of dots, one per page of a ViewSwitcher; the dot of the page shown is filled white.
 */
public class PageIndicator extends View {

	private ViewSwitcher mSwitcher;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
	}

	/**
	 * Follows the switcher's pages; the listener is the switcher's own and calls update and
	 * updatePageCount. Touches no view, as callers bind from a loading thread.
	 */
	public void bindSwitcher(ViewSwitcher switcher, OnScreenSwitchListener listener) {
		mSwitcher = switcher;
		switcher.setOnScreenSwitchListener(listener);
	}

	/** The shown page changed. */
	public void update() {
		invalidate();
	}

	/** The number of pages changed. */
	public void updatePageCount() {
		requestLayout();
		invalidate();
	}

	private int pageCount() {
		return mSwitcher == null ? 0 : mSwitcher.getPageCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (pageCount() * mRadius * 4) + getPaddingLeft() + getPaddingRight();
		int height = (int) (mRadius * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pageCount();
		float x = (getWidth() - count * mRadius * 4) / 2 + mRadius * 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mSwitcher.getCurrentScreen() ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * mRadius * 4, y, mRadius, mPaint);
		}
	}
}
