/*
 * Checks that each navigator from the app's navigator subcomponent starts the right activity with
 * the right extras. A set-up EntitySelectionActivity is the starting point. started wraps each
 * navigate call and reads the intent it started, and screen reduces that intent to its simple
 * class name. Some intents are checked by their extras, and the topic one also by building the
 * topic page from it. The remaining screens are checked only by name, in list order.
 */
package com.evtetec.velmedex.navigation

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.evtetec.cuento.entity.EntityLayoutActivity
import com.evtetec.cuento.entity.topic.TopicEntityActivity
import com.evtetec.entityselection.EntitySelectionActivity
import com.evtetec.media.audio.fullscreen.PodcastPlayerActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.extendedplayer.EXTRA_START_TYPE
import com.evtetec.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigatorsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    /**
     * A getter, so each access returns the application of the test that is running.
     */
    private val application get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>()

    @Test
    fun eachNavigatorStartsItsScreenWithItsArguments() {
        // setup() takes the activity through create, start and resume, giving the navigators a
        // live activity to start screens from.
        val activity = Robolectric.buildActivity(EntitySelectionActivity::class.java).setup().get()
        val navigators = application.serviceSubcomponent.navigatorSubcomponent(activity)
        // nextStartedActivity removes the intent it returns from the shadow's queue, so each call
        // yields the intent of the navigate just made, as long as that navigate starts one
        // activity.
        fun started(navigate: () -> Unit): Intent = navigate().let { shadowOf(activity).nextStartedActivity }
        // Example: a class name ending in .ArticleEntityActivity yields ArticleEntityActivity, and
        // a null component yields null.
        fun screen(intent: Intent) = intent.component?.className?.substringAfterLast('.')

        val topic = started { navigators.topicNavigator().navigate(ActivityArguments.TopicLayout("topic-1")) }
        assertEquals("topic-1", topic.getStringExtra(EntityLayoutActivity.EXTRA_ID))
        // Building TopicEntityActivity from the started intent checks the receiving side: the page
        // reads back the id the navigator put in.
        val topicPage = Robolectric.buildActivity(TopicEntityActivity::class.java, topic).setup().get()
        assertEquals("topic-1", topicPage.entityId)

        val article = started { navigators.articleEntityNavigator().navigate(ActivityArguments.ArticleEntity("a-1", "Title")) }
        assertEquals(listOf("ArticleEntityActivity", "a-1", "Title"),
            listOf(screen(article), article.getStringExtra(EntityLayoutActivity.EXTRA_ID), article.getStringExtra(EntityLayoutActivity.EXTRA_TITLE)))
        val blog = started { navigators.blogLayoutNavigator().navigate(ActivityArguments.BlogLayout("http://127.0.0.1/blog")) }
        assertEquals("http://127.0.0.1/blog", blog.getStringExtra(EntityLayoutActivity.EXTRA_URL))
        val web = started { navigators.webViewNavigator().navigate(ActivityArguments.ExternalWebView("http://127.0.0.1/page", "Page")) }
        assertEquals("http://127.0.0.1/page", web.getStringExtra(WebViewActivity.EXTRA_URL))
        // The start type is given as autostart, but the extra must hold the upper-case AUTOSTART.
        val player = started { navigators.extendedPlayerNavigator().navigate(ActivityArguments.ExtendedPlayer("v-1", startType = "autostart")) }
        assertEquals(listOf("ExtendedPlayerActivity", "AUTOSTART"), listOf(screen(player), player.getStringExtra(EXTRA_START_TYPE)))
        val episode = started { navigators.podcastEpisodeNavigator().navigate(ActivityArguments.PodcastEpisode("e-1")) }
        // The analytics extra must be a serializable map with only a brand key, set to the app
        // config's name.
        assertEquals(mapOf("brand" to application.serviceSubcomponent.appConfig.appName),
            episode.getSerializableExtra(PodcastPlayerActivity.EXTRA_ANALYTICS))
        val share = started { navigators.shareNavigator().navigate(ActivityArguments.Share("http://127.0.0.1/s", "S")) }
        // Sharing goes through a chooser, and the shared text sits in EXTRA_TEXT of the intent
        // wrapped in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("http://127.0.0.1/s", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // Each lambda starts one screen, and map runs them in list order, so the expected names
        // below must keep the same order.
        val screens = listOf(
            { navigators.podcastShowNavigator().navigate(ActivityArguments.PodcastEntity("p")) },
            { navigators.showNavigator().navigate(ActivityArguments.ShowEntity("s")) },
            { navigators.entityNavigator().navigate(ActivityArguments.Entity("e")) },
            { navigators.viewMoreNavigator().navigate(ActivityArguments.ViewMore("v")) },
            { navigators.followRacesNavigator().navigate(ActivityArguments.FollowRacesEntity) },
            { navigators.searchNavigator().navigate(ActivityArguments.Search) },
            { navigators.welcomeNavigator().navigate(ActivityArguments.WelcomeScreen) },
            { navigators.quavoZaNavigator().navigate(ActivityArguments.QuavoZa) },
            { navigators.radarWebViewNavigator().navigate(ActivityArguments.RadarWebView("http://127.0.0.1/radar")) },
            { navigators.weatherLocationNavigator().navigate(ActivityArguments.WeatherLocation) },
            { navigators.locationTrackingNavigator().navigate(ActivityArguments.LocationTracking) },
            { navigators.entitySelectionNavigator().navigate(ActivityArguments.EntitySelection) },
            { navigators.fullScreenPlayerNavigator().navigate(ActivityArguments.FullScreenPlayer("m")) },
            { navigators.settingsNavigator().navigate(ActivityArguments.Settings) },
        ).map { screen(started(it)) }
        // The lists are compared whole, so adding or reordering a navigator means changing both.
        // For example, locationTrackingNavigator is expected to open LocationActivity.
        assertEquals(listOf("PodcastEntityActivity", "ShowActivity", "EntityActivity", "ViewMoreActivity", "FollowRacesActivity",
            "SearchActivity", "WelcomeScreenActivity", "QuavoZaActivity", "RadarWebViewActivity", "WeatherLocationActivity",
            "LocationActivity", "EntitySelectionActivity", "FullScreenPlayerActivity", "SettingsActivity"), screens)
    }
}
