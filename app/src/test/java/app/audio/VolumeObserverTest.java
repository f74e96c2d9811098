/*
 * Robolectric tests for the music-volume observer and its ratio calculator. changeMusicVolume sets
 * the stream volume, posts a change for the volume setting and idles the main looper, so the
 * observer runs on its main-thread handler before the next step. Heard ratios go to a list that
 * the first test compares at the end.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import androidx.test.core.app.ApplicationProvider;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumeObserverTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final List<Float> heard = new ArrayList<>();

    private void changeMusicVolume(int volume) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // The observer is driven by this change notification, and the idle call runs its callback
        // before the method returns.
        context.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsMusicVolumeRatioUntilStopped() {
        // Worked example: with a maximum of 15, max / 2 is 7 by integer division, so the expected
        // list is 1.0 then 7/15.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        VolumeObserver observer = new VolumeObserverFactory().createObserver(
                new Handler(Looper.getMainLooper()), context,
                new VolumeRatioModule().provideRatioCalculator(), heard::add);

        observer.register();
        changeMusicVolume(max / 2);
        // Setting the same level again reports nothing a second time.
        changeMusicVolume(max / 2); // the same level again: not reported
        observer.unregister();
        changeMusicVolume(0);

        // 1 comes from the full volume set before registering, and the change to 0 after
        // unregister adds nothing.
        assertEquals(List.of(1f, (float) (max / 2) / max), heard);
    }

    @Test
    public void ratioIsClampedToZeroToOne() {
        VolumeRatioCalculator calculator = new VolumeRatioCalculator();
        // The ratio is clamped: 20 of 15 gives 1, -1 gives 0, and a maximum of 0 gives 0.
        assertEquals(1f, calculator.ratio(20, 15), 0f);
        assertEquals(0f, calculator.ratio(-1, 15), 0f);
        assertEquals(0f, calculator.ratio(3, 0), 0f);
    }
}
