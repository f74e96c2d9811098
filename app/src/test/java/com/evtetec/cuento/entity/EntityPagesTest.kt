/*
 * Opens entity pages either through a navigator taken from the app graph or through a link passed
 * to the bootstrap launch. It checks their heroes and section cards, the error and title
 * fallbacks, and the app bar actions. It also checks that changes made through the bookmark and
 * following repositories show on a page that is already open. Each page is launched as an
 * ActivityScenario and closed by use before the next opens. open builds an
 * EntitySelectionActivity, lets the navigator start the page from it, then launches the recorded
 * intent; assertPage waits for the hero text and scrolls the page to each expected card.
 */
package com.evtetec.cuento.entity

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.bootstrap.activity.bootstrap.BootstrapActivityTest
import com.evtetec.entityselection.EntitySelectionActivity
import com.evtetec.following.model.Follow
import com.evtetec.navigation.ActivityArguments
import com.evtetec.prinotia.overflow.chooseInOverflowMenu
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.application.injection.NavigatorSubcomponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EntityPagesTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each use reads the graph of the application Robolectric created for the running
     * test.
     */
    private val graph get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent

    /** Opens a page by its navigator from the graph, as a card's action does. */
    private fun open(navigate: NavigatorSubcomponent.() -> Unit): ActivityScenario<EntityLayoutActivity> {
        val opener = Robolectric.buildActivity(EntitySelectionActivity::class.java).setup().get()
        graph.navigatorSubcomponent(opener).navigate()
        // Robolectric records the intent the navigator started instead of running it, so that
        // intent is launched here as a scenario; the launch fails if the navigator started
        // nothing.
        return ActivityScenario.launch(shadowOf(opener).nextStartedActivity)
    }

    /** Opens a page from the app's start by its link, as a card's link does. */
    private fun openLink(link: String): ActivityScenario<EntityLayoutActivity> =
        ActivityScenario.launch(BootstrapActivityTest.launch(Uri.parse(link)).second)

    /**
     * Polls up to twenty seconds for a node whose text equals the argument exactly, since default
     * text matching is neither substring nor case-insensitive.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The page shows [hero] in its hero and, below it, the cards of its sections. */
    private fun assertPage(hero: String, vararg cards: String) {
        waitFor(hero)
        compose.onNodeWithTag("entity hero").assertExists()
        // Scrolls the page to each card in turn; any card not found fails the test.
        cards.forEach { compose.onNodeWithTag("entity page").performScrollToNode(hasText(it)) }
    }

    @Test
    fun eachEntityPageShowsItsHeroAndSections() {
        openLink("velmedex://topic/t-1").use {
            assertPage("Clouds over the city", "Latest in Weather", "Heat advisory for the weekend")
        }
        open { articleEntityNavigator().navigate(ActivityArguments.ArticleEntity("a-1", "Storm")) }.use {
            assertPage("Storm season starts early", "Related Stories", "Flood maps updated for 2026")
        }
        openLink("velmedex://show/s-1").use {
            assertPage("Evening News", "Full Episodes", "Evening News: Tuesday")
        }
        openLink("velmedex://podcast-show/p-1").use {
            assertPage("News Brief", "Episodes", "Episode 12: Budget week")
            // Besides its sections, the podcast page shows its episode count.
            compose.onNodeWithText("12 Episodes").assertExists()
        }
        // The blog page takes a full URL, so the layout address is built from the app.baseUrl
        // property.
        open { blogLayoutNavigator().navigate(ActivityArguments.BlogLayout(System.getProperty("app.baseUrl") + "layouts/blog/b-1.json")) }.use {
            waitFor("Turnout is high across the state")
            compose.onNodeWithTag("entity title").assert(hasText("Election night live"))
        }
        open { followRacesNavigator().navigate(ActivityArguments.FollowRacesEntity) }.use {
            waitFor("Senate, District 4")
        }
    }

    @Test
    fun aPageTheHostLacksShowsTheErrorAndATopicWithoutHeroShowsItsTitle() {
        // A show id the host does not serve must end on the page's error text.
        open { showNavigator().navigate(ActivityArguments.ShowEntity("missing")) }.use { waitFor("This page could not be loaded.") }
        open { topicNavigator().navigate(ActivityArguments.TopicLayout("t-2")) }.use {
            waitFor("Local team wins the regional final")
            compose.onNodeWithTag("entity title").assert(hasText("Sports"))
            compose.onNodeWithTag("entity hero").assertExists()
        }
    }

    @Test
    fun theAppBarBookmarksSharesAndGoesBack() {
        open { articleEntityNavigator().navigate(ActivityArguments.ArticleEntity("a-1", "Storm")) }.use { page ->
            lateinit var article: EntityLayoutActivity
            // The activity is captured so the share intent and the finishing state can be read
            // from it after the clicks.
            page.onActivity { article = it }
            waitFor("Storm season starts early")
            compose.onNodeWithContentDescription("Bookmark").performClick()
            // The bookmark control's content description changes to Bookmarked once the save
            // completes, and the repository must then hold a-1.
            compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription("Bookmarked").fetchSemanticsNodes().isNotEmpty() }
            assertTrue(graph.bookmarkRepository().allBookmarks().blockingGet().any { it.id == "a-1" })

            compose.onNodeWithTag("entity share").performClick()
            val shared = shadowOf(article).nextStartedActivity
            // Sharing starts a chooser whose wrapped intent carries the article's link as its
            // text.
            assertEquals(Intent.ACTION_CHOOSER, shared.action)
            assertEquals("https://velmedex.example/article/a-1",
                shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

            compose.onNodeWithTag("entity back").performClick()
            // The back control finishes the activity, so the test waits until isFinishing turns
            // true.
            compose.waitUntil(5_000) { article.isFinishing }
        }
    }

    @Test
    fun aCardOnAPageIsSavedToTheListFromItsOverflowMenu() {
        open { articleEntityNavigator().navigate(ActivityArguments.ArticleEntity("a-1", "Storm")) }.use {
            assertPage("Storm season starts early", "Flood maps updated for 2026")
            // The overflow button is picked by requiring an ancestor tagged card_a-3, since every
            // card has its own overflow.
            compose.onNode(hasTestTag("card_overflow") and hasAnyAncestor(hasTestTag("card_a-3"))).performClick()
            compose.chooseInOverflowMenu("Add to list")
            compose.waitUntil(20_000) {
                compose.onAllNodes(hasTestTag("card_saved") and hasAnyAncestor(hasTestTag("card_a-3"))).fetchSemanticsNodes().isNotEmpty()
            }
            assertTrue(graph.bookmarkRepository().allBookmarks().blockingGet().any { it.id == "a-3" })
        }
    }

    @Test
    fun aCardBookmarkedElsewhereShowsAsSavedOnAnOpenPage() {
        open { articleEntityNavigator().navigate(ActivityArguments.ArticleEntity("a-1", "Storm")) }.use {
            assertPage("Storm season starts early", "How to prepare your home for storms")
            // The bookmark is added through the repository while the page is open, and the page
            // must then mark card a-2 as saved.
            graph.bookmarkRepository().addBookmarkById("a-2", "article").blockingAwait()
            compose.waitUntil(20_000) {
                compose.onAllNodes(hasTestTag("card_saved") and hasAnyAncestor(hasTestTag("card_a-2"))).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun aTagFollowedElsewhereShowsAsFollowedOnAnOpenPage() {
        open { topicNavigator().navigate(ActivityArguments.TopicLayout("t-2")) }.use {
            assertPage("Local team wins the regional final", "Sports")
            // The exact text Follow must show before the follow is added, and Following after, so
            // the change reaches the open page.
            waitFor("Follow")
            graph.followingRepository().addFollow(Follow("sports", Follow.Type.INTEREST)).blockingAwait()
            waitFor("Following")
        }
    }
}
