/*
 * Drives the streaming player screen with Robolectric's media player shadow. Each playback test
 * registers a 60-second duration for its URL, fires the surface callbacks by hand to start the
 * player, and reads private fields by reflection. The live test checks a disabled timeline parked
 * at 100 with a Live label. The clip tests check resuming from a saved position, seeking by
 * progress, and that a new surface cancels the old timer. The last test checks that another
 * thread's uncaught exception shows an error dialog, and that destroying the screen puts back the
 * previous default handler.
 */
package com.go.valdatix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.SeekBar;
import android.widget.TextView;

import com.go.valdatix.views.TappableSurfaceView;
import com.uplynk.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class StreamingPlayerActivityTest extends OldScreenTest {

	@Test
	public void playsTheLiveStream() throws Exception {
		// The stream is served by the stub server, so the URL follows whatever port it bound.
		String stream = server.url() + "channel/ext/YOUR_CHANNEL_ID/live.m3u8?ad=live&ad.preroll=1&ad.fill_slate=1";
		// MediaInfo(60000, 0) gives a 60000 ms duration and no preparation delay; the shadow looks
		// the entry up by this exact data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The screen installs its own default uncaught-exception handler, as the last test shows,
		// so the old one is saved and restored in finally whatever the assertions do.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		ActivityController<StreamingPlayerActivity> controller = Robolectric.buildActivity(
				StreamingPlayerActivity.class, new Intent().putExtra("isLive", true)).setup();
		try {
			StreamingPlayerActivity screen = controller.get();
			assertEquals("Live", ((TextView) screen.findViewById(R.id.percent)).getText().toString());
			assertFalse(screen.findViewById(R.id.timeline).isEnabled());
			// With no position to seek in a live stream, the timeline is disabled and parked at
			// its end, and the label reads Live.
			assertEquals(100, ((SeekBar) screen.findViewById(R.id.timeline)).getProgress());

			assertTrue(await(playerOnItsSurface(screen)::isPlaying));
		} finally {
			// Runs the rest of the lifecycle even when an assertion fails, so the screen's
			// teardown happens before the handler is restored.
			controller.pause().stop().destroy();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void aRecreatedVideoResumesAtItsSavedPositionAndADragSeeks() throws Exception {
		String clip = server.url() + "video/clip.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Bundle saved = new Bundle();
		// The saved position is 30000 ms, halfway through the registered 60000; setup(saved)
		// passes the bundle as the state a recreated activity receives.
		saved.putLong("position", 30000);
		ActivityController<StreamingPlayerActivity> controller = Robolectric.buildActivity(
				StreamingPlayerActivity.class, new Intent().putExtra("mediaUrl", clip)).setup(saved);
		try {
			StreamingPlayerActivity screen = controller.get();
			MediaPlayer player = playerOnItsSurface(screen);
			assertTrue(await(player::isPlaying));
			// At least 30000 rather than equal, since playback may have moved on during the wait.
			assertTrue(player.getCurrentPosition() >= 30000);

			// the seek bar's listener as a user's drag to a quarter calls it
			screen.onProgressChanged((SeekBar) screen.findViewById(R.id.timeline), 25, true);
			// Progress is in percent of the duration: 25 of 60000 ms gives 15000 ms, and the wait
			// allows under a second of drift.
			assertTrue(await(() -> Math.abs(player.getCurrentPosition() - 15000) < 1000));
		} finally {
			controller.pause().stop().destroy();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void aRecreatedSurfaceCountsPlaybackOnItsNewTimerAlone() throws Exception {
		String clip = server.url() + "video/clip.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		ActivityController<StreamingPlayerActivity> controller = Robolectric.buildActivity(
				StreamingPlayerActivity.class, new Intent().putExtra("mediaUrl", clip)).setup();
		try {
			StreamingPlayerActivity screen = controller.get();
			assertTrue(await(playerOnItsSurface(screen)::isPlaying));
			// The timer is read after the first surface has started playback.
			Timer first = ReflectionHelpers.getField(screen, "mTimer");

			// A second call fires surfaceCreated again, as a surface recreated by the host would.
			assertTrue(await(playerOnItsSurface(screen)::isPlaying));
			// A java.util.Timer throws IllegalStateException from schedule once it is cancelled,
			// so this proves the first timer was stopped when the new surface started.
			assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0));
		} finally {
			controller.pause().stop().destroy();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void anotherThreadsCrashShowsTheErrorDialogUntilTheScreenIsGone() throws Exception {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		ActivityController<StreamingPlayerActivity> controller = Robolectric.buildActivity(
				StreamingPlayerActivity.class, new Intent().putExtra("isLive", true)).setup();
		try {
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("stream lost");
			});
			// An exception on a plain thread goes to the default handler, which the screen has
			// replaced; join makes it fire before the main looper is idled to show the dialog.
			crashing.start();
			crashing.join();
			AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
			assertTrue(dialog.isShowing());
			// The dialog shows the exception's own message.
			assertEquals("stream lost", shadowOf(dialog).getMessage().toString());

			// Destroyed inside try because the next assertion checks that the screen put back the
			// exact handler it found.
			controller.pause().stop().destroy();
			assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	/** The host's part: the video surface comes up, and the screen starts its player on it. */
	private static MediaPlayer playerOnItsSurface(StreamingPlayerActivity screen) {
		// The fake holder does not report the surface's creation by itself, so every registered
		// callback, the screen's included, is invoked here.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(TappableSurfaceView) screen.findViewById(R.id.streaming_player_surface)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Read only after the callbacks, so the field holds the player that the latest
		// surfaceCreated left there.
		return ReflectionHelpers.getField(screen, "player");
	}
}
