/*
 * Starts the video screen with media index 0 and fires its video view's surface-created callbacks
 * by hand. It then reads the private mMediaPlayer by reflection and checks that it was given the
 * sample clip from the stub server and has reached the prepared state.
 */
package com.go.valdatix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class VideoPlayerScreenTest extends OldScreenTest {

	@Test
	public void playsTheSampleClipFromTheVideoServer() throws Exception {
		String clip = server.url() + "clips/sample_trailer.mp4";
		// A 5000 ms duration with no preparation delay; the screen gets only the index, so this
		// URL must be the one it builds for media 0 from the server address.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
		VideoPlayerScreen screen = Robolectric.buildActivity(VideoPlayerScreen.class, new Intent().putExtra("media", 0))
				.setup().get();

		// the host's part: the video surface comes up
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((VideoView) screen.findViewById(R.id.video_player_surface)).getFakeSurfaceHolder();
		// The fake holder does not report creation itself, so each callback is called here, and
		// the screen's player is only set up after that.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}

		MediaPlayer player = ReflectionHelpers.getField(screen, "mMediaPlayer");
		assertEquals(DataSource.toDataSource(clip), shadowOf(player).getDataSource());
		// PREPARED rather than STARTED: only the completed preparation on the right data source is
		// checked.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
	}
}
