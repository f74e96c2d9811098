/*
 * A RelativeLayout that logs an "adClickThru" tracking event each time a finger lifts inside it.
 * The touch is then passed on unchanged, so the ad's child views still get it.
 */
package com.go.valdatix.news.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.go.valdatix.analytics.TrackingManager;

public class AdLayout extends RelativeLayout {

	/**
	 * Kept so the tracker receives the same Context the layout was built with.
	 */
	private Context mContext;

	public AdLayout(Context context) {
		super(context);
		mContext = context;
	}

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AdLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Any gesture that ends inside the layout counts as one click-through, whether it was a
		// tap or a drag.
		if (event.getAction() == MotionEvent.ACTION_UP) {
            try {
                
                TrackingManager.getTracker().trackEvent(mContext, "adClickThru");
            } catch (Exception e) {	
            }

		}		

		// The result comes from the superclass, so tracking never consumes or blocks the touch.
		return super.dispatchTouchEvent(event);
	}

}
