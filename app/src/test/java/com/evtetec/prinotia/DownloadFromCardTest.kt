/*
 * Serves a one-card home feed from a temporary copy of the stub server tree and fakes a mobile
 * network connection. It then checks that downloading the card first asks for consent to use
 * mobile data, with no download request made yet. After consent, the notification permission is
 * requested and exactly one request is queued, for the card's media file on the host.
 */
package com.evtetec.prinotia

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.home.HomeActivity
import com.evtetec.prinotia.overflow.chooseInOverflowMenu
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.server.FeedServer
import java.io.File

/** A card's download from its overflow menu: off Wi-Fi the user is asked for mobile data first, then for notifications. */
@RunWith(RobolectricTestRunner::class)
class DownloadFromCardTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Created in startHost and closed in stopHost for every test.
     */
    private lateinit var server: FeedServer

    @Before
    fun startHost() {
        val host = folder.newFolder("server")
        // The relative path resolves against the test's working directory; only the home feed is
        // overwritten afterwards.
        File("../stubs/app/server").copyRecursively(host)
        File(host, "feeds/home.json").writeText(
            """{"components": [{"type": "node", "data": {"id": "top", "header": {"title": "Top Stories"}, "components": [
              {"type": "card", "data": {"card": {"id": "a1", "title": "Bridge reopens", "content": {"id": "c-a1", "type": "article"}, "url": "{{base}}stories/a1"}}}
            ]}}]}"""
        )
        server = FeedServer(host.toPath(), 0)
        // Points app.baseUrl at this server; stopHost clears it again.
        System.setProperty("app.baseUrl", server.url())
    }

    @After
    fun stopHost() {
        System.clearProperty("app.baseUrl")
        server.close()
    }

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(20_000, condition)

    /**
     * True when at least one node has exactly this text; it does not throw, so it can be used in
     * waitFor.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun offWifiTheDownloadAsksForMobileDataThenNotificationsThenStarts() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A connected and available mobile network, set below as the active network so the app
        // sees it is off Wi-Fi.
        val mobile = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED,
        )
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(mobile)
        val scenario = ActivityScenario.launch<HomeActivity>(Intent(context, HomeActivity::class.java))
        waitFor { shown("Bridge reopens") }

        compose.onNode(hasTestTag("card_overflow") and hasAnyAncestor(hasTestTag("card_a1"))).performClick()
        compose.chooseInOverflowMenu("Download")
        waitFor { shown("Download over mobile data?") }
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        // No download is requested while the consent dialog is open.
        assertEquals(0, downloads.requestCount)

        compose.onNodeWithText("Download").performClick() // the dialog's button: the menu closed
        var asked: List<String>? = null
        // Each poll reads the activity's last permission request inside onActivity, and the wait
        // ends once that request exists and one download is queued.
        waitFor {
            scenario.onActivity { asked = shadowOf(it).lastRequestedPermission?.requestedPermissions?.toList() }
            asked != null && downloads.requestCount == 1
        }
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked)
        // Scans ids 0 to 9 for stored requests and requires exactly one, so the id the shadow
        // assigned does not matter.
        val request = (0L..9L).mapNotNull { downloads.getRequest(it) }.single()
        // The file is the content id plus .mp4 under media/ on the host.
        assertEquals(server.url() + "media/c-a1.mp4", shadowOf(request).uri.toString())
    }
}
