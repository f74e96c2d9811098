package com.evtetec.prinotia

import androidx.test.core.app.ApplicationProvider
import com.evtetec.model.core.ComponentImage
import com.evtetec.model.prism.ComponentLayout
import com.evtetec.model.prism.GroupStyle
import com.evtetec.prinotia.viewmodel.PrinoTiaAction
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.prinotia.viewmodel.PrinoTiaViewStateFactory
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.application.injection.FeedModule
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.FeedServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedRulesTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun card(id: String) = ComponentData.Entry(ComponentDetail.Standard.Title(id, id))

    private fun firstPage(cards: List<ComponentData<out ComponentDetail>>, nextPageId: String?) =
        PrinoTiaAction.ComponentListUpdate(emptyList(), null, emptyList(), nextPageId, false, cards.size, null, null, cards, null, emptyMap())

    @Test
    fun aNextPageJoinsOnlyTheListItWasAskedForAndAFailedOneCanBeAskedForAgain() {
        val reducer = PrinoTiaViewStateFactory()
        val firstPage = reducer.reduce(PrinoTiaViewState(), firstPage(listOf(card("a")), "2"))
        val loading = reducer.reduce(firstPage, PrinoTiaAction.PageLoadStarted("2"))

        val appended = reducer.reduce(loading, PrinoTiaAction.PageAppended(listOf(card("b")), null, "2"))
        assertEquals(listOf("a", "b"), appended.components.map { it.id })
        assertNull(appended.nextPageId)

        val reloaded = reducer.reduce(loading, firstPage(listOf(card("c")), "7"))
        assertEquals(listOf("c"), reducer.reduce(reloaded, PrinoTiaAction.PageAppended(listOf(card("b")), null, "2")).components.map { it.id })

        val failed = reducer.reduce(loading, PrinoTiaAction.PageLoadError.ServerError)
        assertEquals(listOf("a"), failed.components.map { it.id })
        assertEquals("2", failed.nextPageId)
        assertNull(failed.loadingPageId)
    }

    @Test
    fun aPlaceholderSectionLoadsItsCardsOrStaysEmptyWhenItsContentFails() {
        val host = folder.newFolder("server")
        File(host, "sections").mkdirs()
        File(host, "sections/local.json").writeText("""{"cards": [{"id": "p1", "title": "Bridge reopens"}]}""")
        FeedServer(host.toPath(), 0).use { server ->
            val application = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
            val repository = FeedModule(application, application.serviceSubcomponent.sharedPreferences(), OkHttpClient(), server.url(), application.serviceSubcomponent.telemetry()).prinoTiaRepository
            fun placeholder(path: String) = ComponentData.PlaceholderComponentData(
                ComponentDetail.Content2.PlaceholderDetail(
                    "local", path, ComponentImage(null, "Local", null, null, null, null), null, ComponentLayout(GroupStyle.List, null)
                )
            )

            val loaded = repository.fetchPlaceholderContent(placeholder("sections/local.json")).blockingGet().detail
            assertEquals(listOf("Bridge reopens"), (loaded as ComponentDetail.Content2.Group).cards.map {
                (it.detail as ComponentDetail.Content2.Regular).primaryText
            })
            assertEquals("Local", loaded.header?.title)

            val failed = repository.fetchPlaceholderContent(placeholder("sections/missing.json")).blockingGet().detail
            assertEquals(emptyList<Any>(), (failed as ComponentDetail.Content2.Group).cards)
        }
    }
}
