/*
 * Tests feed rules below the screen: how the view state reducer handles page loads, how the view
 * model avoids asking twice for the same next page, how a body with several behaviours is mapped,
 * and how the repository loads placeholder sections from a local FeedServer. Cards are minimal
 * title entries whose id is also their title. firstPage builds the list update that starts a feed
 * with a given next page id.
 */
package com.evtetec.prinotia

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.evtetec.api.unison.component.Body
import com.evtetec.api.unison.component.feedMoshi
import com.evtetec.cuento.cfa.mapping.toBodyData
import com.evtetec.model.core.ComponentImage
import com.evtetec.model.prism.ComponentLayout
import com.evtetec.model.prism.GroupStyle
import com.evtetec.mvi.MviProcessor
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.PrinoTiaAction
import com.evtetec.prinotia.viewmodel.PrinoTiaViewModel
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.PrinoTiaViewStateFactory
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.ExpandableBody
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.application.injection.FeedModule
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.FeedServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedRulesTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A minimal card whose id is what the assertions compare.
     */
    private fun card(id: String) = ComponentData.Entry(ComponentDetail.Standard.Title(id, id))

    /**
     * A ComponentListUpdate with only the cards, their count and the next page id filled in; the
     * other positional arguments are empty or null.
     */
    private fun firstPage(cards: List<ComponentData<out ComponentDetail>>, nextPageId: String?) =
        PrinoTiaAction.ComponentListUpdate(emptyList(), null, emptyList(), nextPageId, false, cards.size, null, null, cards, null, emptyMap())

    @Test
    fun aNextPageJoinsOnlyTheListItWasAskedForAndAFailedOneCanBeAskedForAgain() {
        val reducer = PrinoTiaViewStateFactory()
        val firstPage = reducer.reduce(PrinoTiaViewState(), firstPage(listOf(card("a")), "2"))
        // Marks page 2 as loading; the states that follow all branch from this one.
        val loading = reducer.reduce(firstPage, PrinoTiaAction.PageLoadStarted("2"))

        // The page answers the id being loaded, so it joins: the list becomes a then b, and no
        // next page is left.
        val appended = reducer.reduce(loading, PrinoTiaAction.PageAppended(listOf(card("b")), null, "2"))
        assertEquals(listOf("a", "b"), appended.components.map { it.id })
        assertNull(appended.nextPageId)

        // A fresh first page replaces the list while page 2 is still loading. The late page 2
        // answer is then dropped, and the list stays [c].
        val reloaded = reducer.reduce(loading, firstPage(listOf(card("c")), "7"))
        assertEquals(listOf("c"), reducer.reduce(reloaded, PrinoTiaAction.PageAppended(listOf(card("b")), null, "2")).components.map { it.id })

        // A failed load keeps the cards and the next page id 2 and clears loadingPageId, so page 2
        // can be asked for again.
        val failed = reducer.reduce(loading, PrinoTiaAction.PageLoadError.ServerError)
        assertEquals(listOf("a"), failed.components.map { it.id })
        assertEquals("2", failed.nextPageId)
        assertNull(failed.loadingPageId)
    }

    @Test
    fun theEndOfTheListReachedTwiceBeforeTheReducerRunsAsksForTheNextPageOnce() {
        // Main-thread work runs only when triggerActions is called, so the state stays unchanged
        // until then.
        val main = TestScheduler()
        var appends = 0
        // Counts AppendPageIntent dispatches. Their answer never comes, so the page stays loading.
        val factory = object : MviProcessor<PrinoTiaIntent, PrinoTiaAction> {
            override fun dispatchIntent(intent: PrinoTiaIntent): Observable<PrinoTiaAction> = when (intent) {
                is PrinoTiaIntent.InitializeIntent -> Observable.just(firstPage(listOf(card("a")), "2"))
                is PrinoTiaIntent.AppendPageIntent -> { appends++; Observable.never() }
                else -> Observable.empty()
            }
        }
        // IO work runs at once on the calling thread, while main work waits for the test
        // scheduler; errors are rethrown so they fail the test.
        val model = PrinoTiaViewModel(factory, 10, { throw it }, ioScheduler = Schedulers.trampoline(), mainScheduler = main)
        model.dispatch(PrinoTiaIntent.InitializeIntent("home"))
        // Lets the first page reach the state, which gives a next page id of 2.
        main.triggerActions()
        model.dispatch(PrinoTiaIntent.LoadMoreIntent)
        model.dispatch(PrinoTiaIntent.LoadMoreIntent) // before the reducer saw the first one's PageLoadStarted
        // The second LoadMore came before the main scheduler ran again, yet only one append was
        // dispatched.
        assertEquals(1, appends)
        shadowOf(Looper.getMainLooper()).idle() // lets Compose take the state written, as the app's main thread would
    }

    @Test
    fun aBodyWithABehaviourTheAppDoesNotKnowKeepsItsTextAndTheKnownOne() {
        // Parsed with the app's feed Moshi. Of the two behaviours, only the expandable one comes
        // through the mapping, keeping its two visible lines.
        val body = feedMoshi().adapter(Body::class.java)
            .fromJson("""{"text": "Polls close at 8", "behaviours": [{"type": "sticky"}, {"type": "expandable", "visibleLines": 2}]}""")!!
        val detail = body.toBodyData(emptyList(), 0).detail as ComponentDetail.Standard.Body
        assertEquals("Polls close at 8", detail.text)
        // initiallyExpanded comes out true although the JSON does not set it.
        assertEquals(listOf(ExpandableBody(initiallyExpanded = true, visibleLines = 2)), detail.behaviors)
    }

    @Test
    fun aPlaceholderSectionLoadsItsCardsOrStaysEmptyWhenItsContentFails() {
        val host = folder.newFolder("server")
        File(host, "sections").mkdirs()
        // Only this section exists on the server; sections/missing.json is absent.
        File(host, "sections/local.json").writeText("""{"cards": [{"id": "p1", "title": "Bridge reopens"}]}""")
        // use closes the server at the end, even if an assertion fails.
        FeedServer(host.toPath(), 0).use { server ->
            val application = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
            // The module is built directly with a plain OkHttpClient and this server's URL, so the
            // repository reads from this server.
            val repository = FeedModule(application, application.serviceSubcomponent.sharedPreferences(), OkHttpClient(), server.url(), application.serviceSubcomponent.telemetry()).prinoTiaRepository
            // A placeholder section titled Local whose content path is fetched from the server.
            fun placeholder(path: String) = ComponentData.PlaceholderComponentData(
                ComponentDetail.Content2.PlaceholderDetail(
                    "local", path, ComponentImage(null, "Local", null, null, null, null), null, ComponentLayout(GroupStyle.List, null)
                )
            )

            // blockingGet waits for the single result; the loaded section is a Group holding the
            // fetched cards and the placeholder's header title.
            val loaded = repository.fetchPlaceholderContent(placeholder("sections/local.json")).blockingGet().detail
            assertEquals(listOf("Bridge reopens"), (loaded as ComponentDetail.Content2.Group).cards.map {
                (it.detail as ComponentDetail.Content2.Regular).primaryText
            })
            assertEquals("Local", loaded.header?.title)

            // A missing file still yields a Group, with no cards, rather than an error.
            val failed = repository.fetchPlaceholderContent(placeholder("sections/missing.json")).blockingGet().detail
            assertEquals(emptyList<Any>(), (failed as ComponentDetail.Content2.Group).cards)
        }
    }
}
