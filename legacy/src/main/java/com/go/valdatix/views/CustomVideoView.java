/*
 * Extends VideoView so that a registered listener hears of each start and pause call.
 */
package com.go.valdatix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener when playback starts and pauses.
 */
public class CustomVideoView extends VideoView {

	private PlayPauseListener mListener;

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlayPauseListener(PlayPauseListener listener) {
		mListener = listener;
	}

	@Override
	public void start() {
		// The listener is called after super runs, on every call, whether or not playback actually
		// changed state.
		super.start();
		if (mListener != null) {
			mListener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (mListener != null) {
			mListener.onPause();
		}
	}

	public interface PlayPauseListener {
		void onPlay();

		void onPause();
	}
}
