package com.go.valdatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.go.valdatix.analytics.TrackingManager;
import com.go.valdatix.model.AnalyticsVideo;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.util.AppUtility;
import com.go.valdatix.util.Log;
import com.go.valdatix.views.TappableSurfaceView;
import com.go.valdatix.xml.BaseRssParser;
import com.uplynk.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class StreamingPlayerActivity extends Activity implements
		SurfaceHolder.Callback, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnUplynkMetadataListener,
		MediaPlayer.OnAssetBoundaryListener,
		MediaPlayer.OnClosedCaptionEventListener,
		MediaPlayer.OnVideoSizeChangedListener,
		SeekBar.OnSeekBarChangeListener {
	private static String TAG = StreamingPlayerActivity.class.getSimpleName();
	private String mMediaUrl;
	private int width = 0;
	private int height = 0;
	private MediaController control;
	private MediaPlayer player;
	private TappableSurfaceView surface;
	private SurfaceHolder holder;
	private View controlPanel = null;
	private SeekBar seekBar = null;
	private ImageButton mediaButton = null;
	private Button ccaptionButton;
	private long mPosition;
	private Timer mTimer;
	private String mActivecontentId;
	private RelativeLayout mCloseCaptionLayout;
	private TextView mProgressText;
	private StreamingPlayerActivity mActivity;
	private IRssFeedItem mActiveFeed;
	private int mOffSet;
	/**
	 * Each tap shows the control panel and restarts the 6-second hide countdown. Removing the
	 * pending runnable first keeps only one hide queued, so repeated taps push the deadline back
	 * instead of stacking hides.
	 */
	private TappableSurfaceView.TapListener onTap = new TappableSurfaceView.TapListener() {
		@Override
		public void onTap(MotionEvent motionEvent) {
			if (controlPanel.getVisibility() != View.VISIBLE) {
				controlPanel.setVisibility(View.VISIBLE);
			}
			if (surface != null) {
				surface.removeCallbacks(onEverySecond);
				surface.postDelayed(onEverySecond, 1000 * 6);
			}
		}
	};
	/**
	 * Runs once per post, not every second; it only hides the control panel.
	 */
	private Runnable onEverySecond = new Runnable() {
		public void run() {
			clearPanels(false);
		}
	};
	private View.OnClickListener onMediaListener = new View.OnClickListener() {
		/**
		 * Handle the click to media controls
		 */
		@Override
		public void onClick(View v) {
			if (player != null) {
				if (player.isPlaying()) {
					mediaButton.setImageResource(R.drawable.ic_media_play);
					player.pause();
					stopMonitorPlaybackEverySecond();
				} else {
					mediaButton.setImageResource(R.drawable.ic_media_pause);
					player.start();
					startMonitorPlaybackEverySecond();
				}
			}
		}
	};
	private Thread.UncaughtExceptionHandler onBlooey = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread t, final Throwable e) {
			Log.e(TAG, "Uncaught exception", e);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					goBlooey(e);
				}
			});
		}
	};
	private Thread.UncaughtExceptionHandler mPreviousHandler;
	private boolean mIsLive;
	private boolean mIsCCEnabled;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Installs a process-wide handler until onDestroy, so an uncaught exception on any thread
		// shows the error dialog, and dismissing that dialog ends the activity through exit(0).
		mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(onBlooey);

		this.setContentView(R.layout.streaming_player);

		mActivity = this;
		controlPanel = findViewById(R.id.control_panel);
		seekBar = (SeekBar) findViewById(R.id.timeline);
		seekBar.setMax(100);
		seekBar.setProgress(0);
		mediaButton = (ImageButton) findViewById(R.id.media);
		mediaButton.setOnClickListener(onMediaListener);
		ccaptionButton = (Button) findViewById(R.id.close_caption_btn);
		mCloseCaptionLayout = (RelativeLayout) findViewById(R.id.streaming_player_close_caption);

		mProgressText = (TextView) findViewById(R.id.percent);

		ccaptionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles caption visibility. Any visibility other than INVISIBLE, including GONE,
				// is treated as shown.
				if (mCloseCaptionLayout.getVisibility() == View.INVISIBLE) {
					mCloseCaptionLayout.setVisibility(View.VISIBLE);
					ccaptionButton.setSelected(true);
				} else {
					mCloseCaptionLayout.setVisibility(View.INVISIBLE);
					ccaptionButton.setSelected(false);
				}

			}
		});

		Bundle extras = getIntent().getExtras();

		// Get Feed
		mActivecontentId = extras.getString("contentId");

		mActiveFeed = extras.getParcelable("feed");

		mIsLive = extras.getBoolean("isLive");
		mIsCCEnabled = false;
		String feedUrl = extras.getString("feedUrl");
		if (AppUtility.isNullEmptyOrWhiteSpaceOnly(feedUrl)) {

			String station = getString(R.string.station);
			String url = "http://cdn.station-feeds.example/" + station
					+ "/feeds?url=http://station-site.example/" + station
					+ "/video?id=" + mActivecontentId;

		}

		mMediaUrl = extras.getString("mediaUrl");
		// Check Url
		if (TextUtils.isEmpty(mMediaUrl)) {
			mMediaUrl = BaseRssParser.localUrl("http://content.uplynk.com/channel/ext/YOUR_CHANNEL_ID/live.m3u8?ad=live&ad.preroll=1&ad.fill_slate=1");
		}

		// Live streams pin the seek bar at 100 and disable it. No change listener is attached, so
		// the "Live" label is never replaced by a percentage.
		if (mIsLive) {
			mPosition = 100;
			seekBar.setProgress((int) mPosition);
			seekBar.setEnabled(false);
			mProgressText.setText("Live");
			mProgressText.setTextColor(Color.RED);

		} else {

			seekBar.setOnSeekBarChangeListener(this);
			mPosition = 0;
			// On recreation the saved position is restored. The seek bar clamps the value to its
			// 0–100 range.
			if (icicle != null) {
				mPosition = icicle.getLong("position");
			}

			// Update progressindicator
			seekBar.setProgress((int) mPosition);
		}
		mOffSet = 0;

		// The surface callbacks are only wired when there is a URL; otherwise the error dialog
		// ends the activity.
		if (!AppUtility.isNullEmptyOrWhiteSpaceOnly(mMediaUrl)) {
			surface = (TappableSurfaceView) this
					.findViewById(R.id.streaming_player_surface);
			surface.addTapListener(onTap);
			holder = surface.getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		else {
			goBlooey(new Exception("No media url."));
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outSave) {

		// Takes the current position from a running player so the saved value is current.
		super.onSaveInstanceState(outSave);
		if (player != null) {
			mPosition = player.getCurrentPosition();

		}
		Log.d(TAG, "onSaveInstanceState");
		outSave.putLong("position", mPosition);
	}

	// ////////////////////////////////////
	// Activity methods
	// ////////////////////////////////////

	/**
	 * Post a delayed message to hide the control panel
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (surface != null) {
			surface.postDelayed(onEverySecond, 1000 * 6);
		}
	}

	/**
	 * When the activity is finishing, release the player to reclaim
	 * resources.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The player is released here only when the activity is finishing; an ordinary pause keeps
		// it.
		if (isFinishing()) {
			releaseMediaPlayer();
			doCleanUp();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Safe to repeat after onPause, because releaseMediaPlayer skips a null player and
		// surface.
		releaseMediaPlayer();
		doCleanUp();
		Thread.setDefaultUncaughtExceptionHandler(mPreviousHandler);
	}

	// ////////////////////////////////////
	// Media controls
	// ////////////////////////////////////

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Only the user's drag moves playback: the bar is in percent, the position in milliseconds.
		if (fromUser && player != null) {
			mPosition = (long) player.getDuration() * progress / 100;
			player.seekTo((int) mPosition);
		}

		if (!mIsLive) {

			mProgressText.setText(Integer.toString(progress) + "%");
			if (!fromUser) {
				// Update progressindicator
				this.seekBar.setProgress(progress);
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * GONE also removes the panel from layout, unlike INVISIBLE.
	 */
	private void clearPanels(boolean invalidate) {
		controlPanel.setVisibility(View.GONE);

	}

	/**
	 * The finally block clears the fields and stops the timer even when stop or release throws, so
	 * later calls always see no player.
	 */
	private void releaseMediaPlayer() {
		try {
			if (surface != null) {
				surface.removeTapListener(onTap);
				surface.destroyDrawingCache();
			}
			if (player != null) {
				// stop the video before releasing
				player.stop();
				// release it as well
				player.release();

			}

		}

		catch (Exception e) {
			Log.e(TAG, "Error releasing MediaPlayer", e);
		} finally {
			player = null;
			surface = null;
			stopMonitorPlaybackEverySecond();

		}
	}

	private void doCleanUp() {
		width = 0;
		height = 0;

	}

	private void stopMonitorPlaybackEverySecond() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Counts playback seconds into mOffSet on the Timer's own thread. The first tick fires with no
	 * delay, so 30.5 s of playback gives an offset of 31. A cancelled Timer cannot be rescheduled,
	 * so a new one is built on every start, after the previous one is cancelled.
	 */
	private void startMonitorPlaybackEverySecond() {
		stopMonitorPlaybackEverySecond();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				mOffSet++;

			}
		}, 0, 1000);
	}

	/**
	 * Any existing player is released first, and the media button stays disabled until onPrepared
	 * enables it again.
	 */
	private void playVideo(String chosenFile) {

		if (player != null) {

			player.release();
			player = null;
		}

		try {

			mediaButton.setEnabled(false);
			player = new MediaPlayer();

			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setContext(this);
			player.setMaxBitrate(1536);
			player.setOnErrorListener(this);
			player.setOnCompletionListener(this);
			player.setOnSeekCompleteListener(this);
			player.setOnPreparedListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setOnUplynkMetadataListener(this);
			player.setOnClosedCaptionEventListener(this);
			player.setOnAssetBoundaryListener(this);
			player.setClosedCaptionsEnabled(true);
			player.setCCLayoutContainer(mCloseCaptionLayout);
			control = new MediaController(this);
			control.setAnchorView(surface);

			player.setDisplay(holder);

			player.setScreenOnWhilePlaying(true);

			// set the stream url
			player.setDataSource(chosenFile);
			// kick off the async load - this will call onPrepared
			// when it's finished loading
			player.prepareAsync();

		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Error Argument in media player", e);
			goBlooey(e);
		} catch (IllegalStateException e) {
			Log.e(TAG, "Error State in media player", e);
			goBlooey(e);
		} catch (ExceptionInInitializerError e) {
			Log.e(TAG, "Error Initializing media player", e);
			goBlooey(new Exception("Unsupported video format for your device."));
		} catch (Exception e) {
			Log.e(TAG, "Error Loading media player", e);
			goBlooey(e);
		}

	}

	/**
	 * Show an error dialog; dismissing it exits the activity.
	 * 
	 * @param t
	 */
	private void goBlooey(final Throwable t) {

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setIcon(android.R.drawable.ic_dialog_alert).setTitle("Error!")
				.setMessage(t.getMessage())
				.setIcon(android.R.drawable.stat_sys_warning)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				});
		AlertDialog alert = b.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				exit(0);
			}
		});
		alert.show();
	}

	/**
	 * Called when the media file is ready for playback.
	 * 
	 * @param mp
	 *            the MediaPlayer that is ready for playback
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {

		Log.d(TAG, "onPrepared called");

		// Ignores callbacks from a player that has since been replaced by playVideo.
		if (mp == player) {

			int videoWidth = player.getVideoWidth();
			int videoHeight = player.getVideoHeight();

			// Seeks to the restored position before starting, so a recreated activity resumes
			// where it was.
			player.seekTo((int) mPosition);

			// sanity check
			if (videoWidth != 0 && videoHeight != 0) {
				width = videoWidth;
				height = videoHeight;
				holder.setFixedSize(width, height);
			}

			startVideoPlayback();
			mediaButton.setEnabled(true);
		}

	}

	/**
	 * Start the video playback, the offset timer and the start tracking.
	 */
	private void startVideoPlayback() {
		Log.d(TAG, "startVideoPlayback");
		player.start();

		startMonitorPlaybackEverySecond();
		TrackingManager.getInstance(getApplication()).trackEvent(this,
				"videoStart");

		if (mActiveFeed != null && mActiveFeed.getVideo() != null) {
			AnalyticsVideo mVideoObj = mActiveFeed.getVideo().getAnalytics();
			int eventType = 1;
			TrackingManager.getInstance(getApplication()).trackVideoView(this,
					mVideoObj, eventType);
		}

	}

	/**
	 * Stop playback, report the stop tracking and finish the activity with
	 * the given result code.
	 * 
	 * @param finishEar
	 */
	private void exit(int finishEar) {

		// The stop event and the offset are reported only while a player exists. The player is
		// nulled right after, so a second exit call sends no second videoStop.
		stopMonitorPlaybackEverySecond();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
			TrackingManager.getInstance(getApplication())
					.trackEvent(this, "videoStop");

			if (mActiveFeed != null && mActiveFeed.getVideo() != null) {
				AnalyticsVideo mVideoObj = mActiveFeed.getVideo()
						.getAnalytics();

				if (mVideoObj != null) {
					// The offset is attached before the stop event is sent, so the event carries
					// the seconds counted by the playback timer.
					mVideoObj.setOffset(mOffSet);
				}
				int eventType = 4;
				TrackingManager.getInstance(getApplication()).trackVideoView(
						this, mVideoObj, eventType);
			}

		}

		if (surface != null) {
			surface.destroyDrawingCache();
			surface = null;

		}

		setResult(finishEar);
		finish();
	}

	/**
	 * Stretch the surface to the screen size
	 */
	private void resetSurfaceLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Fills the whole screen in pixels without keeping the video's aspect ratio.
		ViewGroup.LayoutParams lp = surface.getLayoutParams();
		lp.width = screenWidth;
		lp.height = screenHeight;
		surface.setLayoutParams(lp);
	}

	// /////////////////////////////////////
	// Suface callbacks
	// /////////////////////////////////////
	@Override
	public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) {
		Log.d(TAG, "surfaceChanged called");
		if (w != 0 && h != 0) {
			width = w;
			height = h;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed called");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called");

		// Playback starts only once the surface exists, and each new surface builds a new player.
		playVideo(mMediaUrl);
		resetSurfaceLayout();
	}

	// ///////////////////////
	// Listeners
	// ///////////////////////

	/**
	 * Called when the media file's size changed.
	 * 
	 * @param mp
	 *            the MediaPlayer associated with this callback
	 * @param width
	 *            the width of the video
	 * @param height
	 *            the height of the video
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d(TAG, "onVideoSizeChanged called - width: " + width + ", height: "
				+ height);
		if (width != 0 && height != 0) {
			this.width = width;
			this.height = height;
		} else {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height
					+ ")");
		}
	}

	/**
	 * Called when closed captions are sent in the stream.
	 * 
	 * @param mp
	 *            the MediaPlayer associated with this callback
	 * @param cce
	 *            a ClosedCaptionEvent object containing all the rows of
	 *            closed-captions being sent for the current timestamp.
	 */
	public boolean onClosedCaptionEvent(MediaPlayer mp,
			MediaPlayer.ClosedCaptionEvent cce) {

		// The captions button is enabled on the first caption event only; later events leave it
		// alone.
		if (!mIsCCEnabled) {

			ccaptionButton.setEnabled(true);
			mIsCCEnabled = true;

		}

		MediaPlayer.ClosedCaptionRow ccRow;
		for (int i = 0; i < cce.rows.size(); i++) {
			ccRow = cce.rows.valueAt(i);
		}
		return true;
	}

	/**
	 * Called when the video has switched to a new asset as part of a sequence
	 * of Video on Demand assets between ad spots.
	 * 
	 * @param mp
	 *            the MediaPlayer associated with this callback
	 * @param assetID
	 *            the ID which identifies the asset.
	 */
	public void onAssetBoundary(MediaPlayer mp, String assetID) {
		Log.i(TAG, "onAssetBoundaryListener: " + assetID);
	}

	@Override
	public boolean onUplynkMetadata(MediaPlayer mp,
			MediaPlayer.UplynkMetadata metadata) {
		return true;
	}

	/**
	 * Called to indicate that a seek operation has completed.
	 * 
	 * @param mp
	 *            the MediaPlayer that issued the seek operation
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	/**
	 * Called when the end of a media source has been reached during playback.
	 * 
	 * @param mp
	 *            the MediaPlayer that reached the end of the file
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion called");
		mediaButton.setEnabled(false);
		// The media button is disabled so the player cannot be restarted while the activity
		// finishes.
		exit(-1);
	}

	/**
	 * Called to indicate an error.
	 * 
	 * @param mp
	 *            the MediaPlayer the error pertains to
	 * @param what
	 *            the type of error that has occurred:
	 * @param extra
	 *            an extra code, specific to the error.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		String msg = "";
		// Codes 1 and 200 get the same device-support message, and any other code is shown as a
		// number. The activity ends when the dialog is dismissed.
		if (what == 1) {
			msg = "Your Device does not support streaming of this video.";
		} else if (what == 200) {
			msg = "Your Device does not support streaming of this video.";
		} else {
			msg = "Error occurred while playing video. Error code-" + what;
		}
		goBlooey(new Exception(msg));
		Log.d(TAG, "onError called with message: " + msg);
		return true;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Low memory ends playback and the activity with result -1.
		exit(-1);
	}

	/**
	 * handle key events.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back press exits and is consumed; key repeats from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit(-1);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
