/*
 * Tests the no-network screen and its retry button. The first test lets the startup config become
 * unparsable and takes the network down. It then expects the landing screen to start the
 * no-network screen for a result. Retry must keep that screen open while offline and close it once
 * the network is back. The returned result, passed back to the landing screen, must not close it.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;

import com.go.valdatix.news.model.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @Test
    public void homeOfflineShowsItAndRetryReturnsItsResultOnceTheNetworkIsBack() throws Exception {
        Feeds.serve();
        Context context = ApplicationProvider.getApplicationContext();
        Configuration config = Configuration.getInstance((Application) context); // the splash loaded it
        // Waits until the config reports that it is no longer parsable, so the landing screen will
        // have to load it again.
        Feeds.idleUntil(() -> !config.isParsable());
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept here so it can be put back later.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A disconnected Wi-Fi network makes the app see itself as offline.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        Activity home = Robolectric.buildActivity(DaypartLandingActivity.class).setup().get();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        Feeds.idleUntil(() -> (request[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
        assertEquals(NoNetworkActivity.class.getName(), request[0].intent.getComponent().getClassName());

        Activity offline = Robolectric.buildActivity(NoNetworkActivity.class, request[0].intent).setup().get();
        offline.findViewById(R.id.try_again_bttn).performClick();
        // Still offline, so retry leaves the screen open.
        assertFalse(offline.isFinishing());
        shadowOf(network).setActiveNetworkInfo(online);
        offline.findViewById(R.id.try_again_bttn).performClick();
        assertTrue(offline.isFinishing());
        // Result code 0 is Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(offline).getResultCode());
        // The no-network screen's result is handed back to the landing screen, which must stay
        // open.
        shadowOf(home).receiveResult(request[0].intent, shadowOf(offline).getResultCode(), null);
        assertFalse(home.isFinishing());
    }

    @Test
    public void leavingTheScreenOnceTheNetworkIsBackReturnsTheResultThatReloadsTheHome() {
        // With Robolectric's default connected network, pausing the screen is enough to finish it
        // with result code 0.
        Activity offline = Robolectric.buildActivity(NoNetworkActivity.class).setup().pause().get();
        assertTrue(offline.isFinishing());
        assertEquals(0, shadowOf(offline).getResultCode());
    }
}
