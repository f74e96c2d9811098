/*
 * Turns raw touches on a SurfaceView into single-tap notifications. onTouchEvent feeds each event
 * to a GestureDetector, and its onSingleTapUp passes the up event to every registered listener.
 */
package com.go.valdatix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * A SurfaceView that tells its listeners of each single tap on it.
 */
public class TappableSurfaceView extends SurfaceView {

	public interface TapListener {
		void onTap(MotionEvent motionEvent);
	}

	private final ArrayList<TapListener> mListeners = new ArrayList<TapListener>();
	private final GestureDetector mGestureDetector;

	public TappableSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector receive the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Loops over a copy so that a listener may add or remove listeners during a tap
				// without a ConcurrentModificationException.
				for (TapListener listener : new ArrayList<TapListener>(mListeners)) {
					listener.onTap(e);
				}
				return true;
			}
		});
	}

	public void addTapListener(TapListener listener) {
		// A listener added twice is called twice per tap; each remove takes out one copy.
		mListeners.add(listener);
	}

	public void removeTapListener(TapListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
