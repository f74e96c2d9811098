package com.evtetec.prinotia

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evtetec.courier.EventCourier
import com.evtetec.home.HomeActivity
import com.evtetec.prinotia.telemetry.ContentSourceEvent
import com.evtetec.prinotia.telemetry.FeedScrollProgressEvent
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.FeedServer
import java.io.File

/** The home tabs' feed pages, from the stand-in host (a copy per test, so a test may change its pages). */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var host: File
    private lateinit var server: FeedServer

    @Before
    fun startHost() {
        host = folder.newFolder("server")
        File("../stubs/app/server").copyRecursively(host)
        server = FeedServer(host.toPath(), 0)
        System.setProperty("app.baseUrl", server.url())
    }

    @After
    fun stopHost() {
        System.clearProperty("app.baseUrl")
        server.close()
    }

    private fun launch(): ActivityScenario<HomeActivity> =
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java)).also {
            compose.waitUntil(20_000) { compose.onAllNodesWithTag("Saved_tab").fetchSemanticsNodes().isNotEmpty() }
        }

    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForTag(tag: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    private fun scrollTo(text: String) = compose.onNodeWithTag("lazyColumn").performScrollToNode(hasText(text))

    @Test
    fun homeTabShowsItsSectionsAndCardTitles() {
        launch()
        waitForText("Top Stories")
        compose.onNodeWithText("City council approves new transit budget").assertExists()
        scrollTo("Around Town")
        scrollTo("Library extends evening hours")
        scrollTo("Sports")
        scrollTo("Home team clinches playoff spot")
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        launch()
        waitForText("Top Stories")
        scrollTo("High school champions honoured at city hall")
        compose.waitUntil(20_000) {
            val rows = compose.onNodeWithTag("lazyColumn").fetchSemanticsNode().config[SemanticsProperties.CollectionInfo].columnCount
            compose.onNodeWithTag("lazyColumn").performScrollToIndex(rows - 1)
            compose.onAllNodesWithText("Late-night bus service returns").fetchSemanticsNodes().isNotEmpty()
        }
        scrollTo("More Stories")
    }

    @Test
    fun aFailingNextPageShowsTheSnackbarWhoseRetryLoadsIt() {
        val next = File(host, "feeds/home.json@page=2_limit=10")
        val saved = next.readText()
        next.writeText("{") // the host answers the next page with what is no page
        launch()
        waitForText("Top Stories")
        scrollToEndUntil { compose.onAllNodesWithText("Retry").fetchSemanticsNodes().isNotEmpty() }
        next.writeText(saved)
        compose.onNodeWithText("Close").performClick() // the home's popup lies over the feed's bottom
        compose.onNodeWithText("Retry").performClick()
        scrollToEndUntil { compose.onAllNodesWithText("Late-night bus service returns").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun scrollToEndUntil(condition: () -> Boolean) =
        compose.waitUntil(20_000) {
            val rows = compose.onNodeWithTag("lazyColumn").fetchSemanticsNode().config[SemanticsProperties.CollectionInfo].columnCount
            compose.onNodeWithTag("lazyColumn").performScrollToIndex(rows - 1)
            condition()
        }

    @Test
    fun scrollingTheFeedTellsTelemetryHowFarItWasSeen() {
        val courier = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent.telemetry().courier() as EventCourier
        val progress = courier.events().filter { it is FeedScrollProgressEvent }.test()
        launch()
        waitForText("Top Stories")
        scrollTo("Home team clinches playoff spot")
        compose.waitUntil(20_000) { progress.valueCount() > 0 }
        assertEquals(FeedScrollProgressEvent(25), progress.values().first())
    }

    @Test
    fun pullingDownReloadsThePage() {
        launch()
        waitForText("Top Stories")
        val page = File(host, "feeds/home.json")
        page.writeText(page.readText().replace("City council approves new transit budget", "Council vote delayed to next week"))
        compose.onNodeWithTag("lazyColumn").performTouchInput { swipeDown() }
        waitForText("Council vote delayed to next week")
    }

    @Test
    fun aRefreshThatFailsKeepsTheCardsShown() {
        launch()
        waitForText("Top Stories")
        val failures = (ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent.telemetry().courier() as EventCourier)
            .events().filter { it is ContentSourceEvent }.test()
        File(host, "feeds/home.json").delete()
        compose.onNodeWithTag("lazyColumn").performTouchInput { swipeDown() }
        compose.waitUntil(20_000) { failures.valueCount() > 0 }
        compose.waitForIdle()
        compose.onNodeWithText("Top Stories").assertExists()
        compose.onNodeWithTag("feed_error").assertDoesNotExist()
    }

    @Test
    fun anotherTabShowsItsOwnPage() {
        launch()
        waitForText("Top Stories")
        compose.onNodeWithTag("My News_tab").performClick()
        waitForText("Your Topics")
        compose.onNodeWithText("Election board certifies primary results").assertExists()
        compose.onNodeWithText("Top Stories").assertDoesNotExist()
    }

    @Test
    fun anEmptyPageShowsTheEmptyState() {
        launch()
        compose.onNodeWithTag("Watch_tab").performClick()
        waitForTag("emptyFeed")
        compose.onNodeWithText("Nothing here yet").assertExists()
    }

    @Test
    fun aFailingRequestShowsTheErrorStateAndRetryReloads() {
        val page = File(host, "feeds/home.json")
        val saved = page.readText()
        page.delete()
        launch()
        waitForTag("feed_error")
        page.writeText(saved)
        compose.onNodeWithTag("feed_retry").performClick()
        waitForText("Top Stories")
        compose.onNodeWithTag("feed_error").assertDoesNotExist()
    }

    @Test
    fun aChosenFilterReloadsThePageAndIsKeptForTheNextStart() {
        launch().use {
            waitForText("Top Stories")
            compose.onNodeWithTag("feed_filter_sports").performClick()
            waitForText("Home team clinches playoff spot")
            compose.onNodeWithText("Top Stories").assertDoesNotExist()
        }
        launch()
        waitForText("Home team clinches playoff spot")
        compose.onNodeWithText("Top Stories").assertDoesNotExist()
        compose.onNodeWithTag("feed_filter_sports").performClick()
        waitForText("Top Stories")
    }

    @Test
    fun aChosenSortReloadsThePageInItsOrderAndIsKeptForTheNextStart() {
        val firstSection = { compose.onAllNodesWithTag("feed_section").fetchSemanticsNodes().firstOrNull()?.config?.get(SemanticsProperties.Text)?.joinToString() }
        launch().use {
            waitForText("Top Stories")
            compose.onNodeWithTag("feed_sort_popular").performClick()
            compose.waitUntil(20_000) { firstSection() == "Sports" }
        }
        launch()
        compose.waitUntil(20_000) { firstSection() == "Sports" }
        compose.onNodeWithTag("feed_sort_latest").performClick()
        compose.waitUntil(20_000) { firstSection() == "Top Stories" }
    }
}
