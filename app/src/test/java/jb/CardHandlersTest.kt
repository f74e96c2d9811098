/*
 * Tests BookmarkComponentHandler, FollowComponentHandler and FollowCountProvider against the
 * repositories from the app's graph. homeCards builds a FeedModule from the graph's preferences
 * and telemetry, a new OkHttpClient and the app.baseUrl property, then loads the home feed's
 * initial page. It returns the child components of that page's first component, which must be a
 * Nav. Each test undoes the change it makes once its asserts pass.
 */
package jb

import androidx.test.core.app.ApplicationProvider
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.InterestTagModel
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.prinotia.data.PrinoTiaPageRequest
import com.evtetec.prinotia.data.PrinoTiaPageRequestParameters
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.application.injection.FeedModule
import com.evtetec.following.model.Follow
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The card handlers over the graph's bookmarks and follows, kept by the stand-in host. */
@RunWith(RobolectricTestRunner::class)
class CardHandlersTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    /**
     * A getter, so the graph comes from the application of the test that is running.
     */
    private val graph get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent

    /**
     * blockingFirst takes only the first page emitted. The cast throws ClassCastException if the
     * first component is not a Nav.
     */
    private fun homeCards() = FeedModule(ApplicationProvider.getApplicationContext(), graph.sharedPreferences(), OkHttpClient(),
        System.getProperty("app.baseUrl")!!, graph.telemetry()).prinoTiaRepository
        .loadFeed(PrinoTiaPageRequest(PrinoTiaSource.Feed("home"), PrinoTiaPageRequestParameters.Initial()))
        .blockingFirst().components.first().let { (it.detail as ComponentDetail.Standard.Nav).components }

    @Test
    fun aCardIsBookmarkedAndRemovedAndItsDataWithoutContentFails() {
        val handler = BookmarkComponentHandler(graph.bookmarkRepository())
        val card = homeCards().first()
        // Attached before any change, so it records the bookmark list emitted after the add and
        // after the remove.
        val seen = handler.observeBookmarks().test()

        handler.addBookmark(card).blockingAwait()
        assertTrue(handler.fetchBookmarkStatus(card).blockingGet())
        handler.removeBookmark(card).blockingAwait()
        assertFalse(handler.fetchBookmarkStatus(card).blockingGet())
        // Example: a list holding c-h1 and then one without it map to [true, false]. Any further
        // emission would break the equality.
        assertEquals(listOf(true, false), seen.values().map { all -> all.any { it.id == "c-h1" } })

        // A ListNode with no children has no content to bookmark, so adding it must end in
        // IllegalStateException.
        val noContent = ComponentData.Standard(ComponentDetail.Standard.ListNode("n", ComponentDetail.Standard.ListNode.Style.NONE, emptyList(), null))
        handler.addBookmark(noContent).test().assertError(IllegalStateException::class.java)
    }

    @Test
    fun aTagIsFollowedUnderItsTypeAndCounted() {
        val follows = graph.followingRepository()
        // The lambda gives the follow type under which the handler stores references. A second
        // handler giving TOPIC shows that status is looked up per type.
        val handler = FollowComponentHandler(follows, graph.followingService()) { Follow.Type.INTEREST }
        val count = FollowCountProvider(follows, graph.followingService())
        val tag = ContentReference.Typed(InterestTagModel::class.java, "weather")
        val before = count.fetchFollowCount().blockingGet()
        val counted = count.observeFollowCount().test()

        handler.followReference(tag).blockingAwait()
        assertTrue(handler.fetchFollowStatus(tag).blockingGet())
        assertFalse(FollowComponentHandler(follows, graph.followingService()) { Follow.Type.TOPIC }.fetchFollowStatus(tag).blockingGet())
        counted.awaitCount(1)
        // The count map must hold a single entry. Example: with 2 follows before, the emission
        // after following must hold 3.
        assertEquals(before + 1, counted.values().last().counts.values.single())

        handler.unfollowReference(tag).blockingAwait()
        // After unfollowing, a fresh fetch must give back the starting count.
        assertEquals(before, count.fetchFollowCount().blockingGet())
    }

}
