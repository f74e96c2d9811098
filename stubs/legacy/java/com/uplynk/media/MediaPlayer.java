package com.uplynk.media;

import android.content.Context;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Stand-in for the Uplynk streaming media player SDK (com.uplynk.media.MediaPlayer), which is not
 * served by any registry. It plays the stream through Android's own MediaPlayer and hands its
 * events on; the stream's own metadata, asset boundaries and closed captions are not decoded, so
 * those listeners are never called.
 */
public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	public interface OnUplynkMetadataListener {
		boolean onUplynkMetadata(MediaPlayer mp, UplynkMetadata metadata);
	}

	public interface OnAssetBoundaryListener {
		void onAssetBoundary(MediaPlayer mp, String assetID);
	}

	public interface OnClosedCaptionEventListener {
		boolean onClosedCaptionEvent(MediaPlayer mp, ClosedCaptionEvent event);
	}

	/** Metadata carried in the stream. */
	public static class UplynkMetadata {
	}

	/** One row of closed-caption text. */
	public static class ClosedCaptionRow {
	}

	/** The caption rows sent for one time stamp, by row number. */
	public static class ClosedCaptionEvent {
		public final SparseArray<ClosedCaptionRow> rows = new SparseArray<ClosedCaptionRow>();
	}

	private final android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();
	// The Uplynk player's own settings: Android's player has no bitrate cap and no caption
	// renderer, so this stand-in takes them and plays the stream as it is.
	public void setContext(Context context) {
	}

	public void setMaxBitrate(int kbps) {
	}

	public void setClosedCaptionsEnabled(boolean enabled) {
	}

	public void setCCLayoutContainer(ViewGroup container) {
	}

	public void setOnUplynkMetadataListener(OnUplynkMetadataListener listener) {
	}

	public void setOnAssetBoundaryListener(OnAssetBoundaryListener listener) {
	}

	public void setOnClosedCaptionEventListener(OnClosedCaptionEventListener listener) {
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		mPlayer.setOnPreparedListener(mp -> listener.onPrepared(this));
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		mPlayer.setOnCompletionListener(mp -> listener.onCompletion(this));
	}

	public void setOnErrorListener(final OnErrorListener listener) {
		mPlayer.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
	}

	public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		mPlayer.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
	}

	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		mPlayer.setOnVideoSizeChangedListener((mp, w, h) -> listener.onVideoSizeChanged(this, w, h));
	}

	public void setAudioStreamType(int streamType) {
		mPlayer.setAudioStreamType(streamType);
	}

	public void setDisplay(SurfaceHolder holder) {
		mPlayer.setDisplay(holder);
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		mPlayer.setScreenOnWhilePlaying(screenOn);
	}

	public void setDataSource(String path) throws IOException {
		mPlayer.setDataSource(path);
	}

	public void prepareAsync() {
		mPlayer.prepareAsync();
	}

	public void start() {
		mPlayer.start();
	}

	public void pause() {
		mPlayer.pause();
	}

	public void stop() {
		mPlayer.stop();
	}

	public void release() {
		mPlayer.release();
	}

	public void seekTo(int msec) {
		mPlayer.seekTo(msec);
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mPlayer.getDuration();
	}

	public int getVideoWidth() {
		return mPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mPlayer.getVideoHeight();
	}
}
