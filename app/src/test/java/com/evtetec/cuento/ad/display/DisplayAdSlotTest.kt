/*
 * Renders one ad slot through a component registry in a bare activity. Whatever the outcome, each
 * test checks that the node tagged adSlot keeps zero height, while binders report errors to a
 * Courier that records events. The default source is the Google banner source wrapped in a
 * DisplayAdBinderSourceCatalog and then a caching catalog; the Taboola tests pass a Taboola source
 * instead. A Google slot that gets no ad config posts one ErrorEvent, and a slot naming another
 * system posts nothing. A Taboola slot with all its parameters posts nothing, while one missing
 * its placement posts a NoSuchElementException.
 */
package com.evtetec.cuento.ad.display

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import com.evtetec.courier.Courier
import com.evtetec.cuento.ad.display.google.banner.AdRequestParams
import com.evtetec.cuento.ad.display.google.banner.GoogleBannerDisplayAdBinderSource
import com.evtetec.cuento.ad.display.google.banner.GoogleBannerDisplayAdError
import com.evtetec.cuento.ad.display.taboola.banner.TaboolaBannerDisplayAdBinderSource
import com.evtetec.prism.card.ComponentCatalog
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.telx.event.ErrorEvent
import com.google.android.gms.ads.AdSize
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DisplayAdSlotTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * JUnit builds a new instance for each test, so this list starts empty every time and holds
     * exactly what that test's binders sent.
     */
    private val posted = mutableListOf<Any>()
    private val courier = object : Courier {
        override fun send(event: Any) {
            posted += event
        }
    }
    /**
     * The Google source receives these same parameters on every call through Single.just, and the
     * size lambda always answers BANNER.
     */
    private val params = AdRequestParams("feed", "1---", "android", "", false, "app", "false", false) { AdSize.BANNER }
    private val catalog = CachingDisplayAdBinderSourceCatalog(
        DisplayAdBinderSourceCatalog(listOf(GoogleBannerDisplayAdBinderSource({ Single.just(params) }, courier))),
    )

    private fun show(slot: ComponentDetail.Standard.AdSlot, source: AdBinderSource = catalog) {
        // A new registry per call maps the AdSlot class to a DisplayAdSlotBinder over the chosen
        // source, so no binder state carries from one show to the next.
        val registry = ComponentCatalog.ComponentRegistry().apply { register(ComponentDetail.Standard.AdSlot::class.java, DisplayAdSlotBinder(source)) }
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { registry.Render(ComponentData.Detail(slot)) }
        compose.waitForIdle()
    }

    private fun showTaboola(parameters: Map<String, String>) {
        show(ComponentDetail.Standard.AdSlot(id = "slot", adSystem = "Taboola", parameters = parameters), TaboolaBannerDisplayAdBinderSource("publisher", courier))
        // Work the Taboola source posts to the main looper runs only when the looper is idled, so
        // the looper is drained before Compose is waited on again.
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    @Test
    fun aGoogleSlotStaysEmptyAndItsNoFillGoesToTheCourier() {
        show(ComponentDetail.Standard.AdSlot(id = "slot", adSystem = "Google", pathSuffix = "home"))
        // The error arrives asynchronously, so the test polls for up to ten seconds until the
        // courier has received something.
        compose.waitUntil(10_000) { posted.isNotEmpty() }
        val error = posted.single() as ErrorEvent
        assertEquals("No ad config.", error.message)
        assertEquals(GoogleBannerDisplayAdError::class.java, error.throwable.javaClass)
        compose.onNodeWithTag("adSlot").assertHeightIsEqualTo(0.dp)
    }

    @Test
    fun aSlotOfAnotherAdSystemAsksForNoAd() {
        // The catalog holds only the Google source, so a slot naming another system gets no ad and
        // sends nothing.
        show(ComponentDetail.Standard.AdSlot(id = "slot", adSystem = "taboola"))
        compose.onNodeWithTag("adSlot").assertHeightIsEqualTo(0.dp)
        assertEquals(emptyList<Any>(), posted)
    }

    @Test
    fun aTaboolaSlotGetsNoContentAndStaysEmptyWithoutError() {
        showTaboola(mapOf("pageUrl" to "https://velmedex.example/", "pageType" to "home", "placement" to "Feed Banner", "mode" to "thumbs"))
        compose.onNodeWithTag("adSlot").assertHeightIsEqualTo(0.dp)
        assertEquals(emptyList<Any>(), posted)
    }

    @Test
    fun aTaboolaSlotWithoutItsPlacementPostsTheErrorAndStaysEmpty() {
        showTaboola(mapOf("pageUrl" to "https://velmedex.example/", "pageType" to "home", "mode" to "thumbs"))
        compose.onNodeWithTag("adSlot").assertHeightIsEqualTo(0.dp)
        // Only the placement key is missing compared with the previous test, and that alone yields
        // exactly one error, whose throwable is a NoSuchElementException.
        assertEquals(NoSuchElementException::class.java, (posted.single() as ErrorEvent).throwable.javaClass)
    }
}
