/*
 * Runs the home screen against a local feed server and checks what its feed shows and does:
 * sections and cards, next-page loading, error, empty and retry states, pull-to-refresh, reload
 * after sign-in, telemetry events, and the filter, sort and view menus. Each test gets a fresh
 * copy of the server's files in a temporary folder, and some tests edit those files mid-run so
 * that the next request fails or returns new text. startHost must run before launch, because the
 * server's address is set as a system property there; stopHost clears that property, closes the
 * server and drops any sign-in state.
 */
package com.evtetec.prinotia

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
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
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.injection.ApplicationComponent
import com.evtetec.courier.EventCourier
import com.evtetec.id.android.Guest
import com.evtetec.id.android.OneID
import com.evtetec.id.android.Profile
import com.evtetec.identity.oneid.RequestType
import com.evtetec.home.HomeActivity
import com.evtetec.prinotia.telemetry.ContentSourceEvent
import com.evtetec.prinotia.telemetry.FeedLoadEvent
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
import org.robolectric.Shadows.shadowOf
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
        // A new folder under the rule's temporary folder for each test, so edits here never touch
        // the shared files in ../stubs/app/server.
        host = folder.newFolder("server")
        File("../stubs/app/server").copyRecursively(host)
        // The server is given the copy's path, and the tests rely on edits made under host showing
        // up in what the app receives.
        server = FeedServer(host.toPath(), 0)
        // Set before any activity launches; stopHost clears it so a later test does not see the
        // address of a closed server.
        System.setProperty("app.baseUrl", server.url())
    }

    @After
    fun stopHost() {
        System.clearProperty("app.baseUrl")
        server.close()
        // Runs after the server closes, so the next test's app starts with no sign-in instance
        // left over.
        forgetTheSignIn()
    }

    /** The sign-in stand-in is a process-wide singleton: a test's app initializes its own, and none is left signed in. */
    private fun forgetTheSignIn() = OneID::class.java.getDeclaredField("shared").apply { isAccessible = true }.set(null, null)

    private fun launch(): ActivityScenario<HomeActivity> =
        ActivityScenario.launch<HomeActivity>(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java)).also {
            // Returns once the Saved tab node exists, meaning the home tabs are composed;
            // waitUntil throws if that takes more than 20 seconds.
            compose.waitUntil(20_000) { compose.onAllNodesWithTag("Saved_tab").fetchSemanticsNodes().isNotEmpty() }
        }

    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForTag(tag: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    /**
     * performScrollToNode scrolls the lazy column until a node with this text is composed and
     * fails if none matches, so each call also asserts that the text is in the feed.
     */
    private fun scrollTo(text: String) = compose.onNodeWithTag("lazyColumn").performScrollToNode(hasText(text))

    @Test
    fun homeTabShowsItsSectionsAndCardTitles() {
        launch()
        waitForText("Top Stories")
        compose.onNodeWithText("City council approves new transit budget").assertExists()
        // A card without an image shows its thumbnail placeholder; its overflow button says what it is.
        compose.onAllNodes(hasTestTag("imagePlaceholder") and hasAnyAncestor(hasTestTag("card_h1")), useUnmergedTree = true).assertCountEquals(1)
        compose.onNode(hasTestTag("card_overflow") and hasAnyAncestor(hasTestTag("card_h1"))).assert(hasText("More"))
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
            // Recomputed on each poll because the row count grows as the next page is appended;
            // with 12 rows, for example, the scroll goes to index 11, the last row.
            val rows = compose.onNodeWithTag("lazyColumn").fetchSemanticsNode().config[SemanticsProperties.CollectionInfo].rowCount
            compose.onNodeWithTag("lazyColumn").performScrollToIndex(rows - 1)
            compose.onAllNodesWithText("Late-night bus service returns").fetchSemanticsNodes().isNotEmpty()
        }
        // Then checks that a More Stories section can also be reached in the lengthened list.
        scrollTo("More Stories")
    }

    @Test
    fun aFailingNextPageShowsTheSnackbarWhoseRetryLoadsIt() {
        // Its text is saved before being broken so it can be put back before Retry is tapped.
        val next = File(host, "feeds/home.json@page=2_limit=10")
        val saved = next.readText()
        next.writeText("{") // the host answers the next page with what is no page
        launch()
        waitForText("Top Stories")
        scrollToEndUntil { compose.onAllNodesWithText("Retry").fetchSemanticsNodes().isNotEmpty() }
        // Restored before Retry so the retried request gets a real page.
        next.writeText(saved)
        compose.onNodeWithText("Close").performClick() // the home's popup lies over the feed's bottom
        // Retry belongs to the snackbar shown after the failed next-page load; the wait below
        // confirms that tapping it fetches that page again.
        compose.onNodeWithText("Retry").performClick()
        scrollToEndUntil { compose.onAllNodesWithText("Late-night bus service returns").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Scrolls to the last row on every poll until condition holds, so a feed that grows or shows a
     * snackbar is followed to its end; rowCount comes from the column's CollectionInfo semantics.
     */
    private fun scrollToEndUntil(condition: () -> Boolean) =
        compose.waitUntil(20_000) {
            val rows = compose.onNodeWithTag("lazyColumn").fetchSemanticsNode().config[SemanticsProperties.CollectionInfo].rowCount
            compose.onNodeWithTag("lazyColumn").performScrollToIndex(rows - 1)
            condition()
        }

    @Test
    fun scrollingTheFeedTellsTelemetryHowFarItWasSeen() {
        val courier = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent.telemetry().courier() as EventCourier
        // Subscribed before launch so no scroll-progress event sent during startup is missed;
        // test() keeps every value for the checks below.
        val progress = courier.events().filter { it is FeedScrollProgressEvent }.test()
        launch()
        waitForText("Top Stories")
        scrollTo("Home team clinches playoff spot")
        compose.waitUntil(20_000) { progress.valueCount() > 0 }
        // Only the first progress event is checked: after scrolling down to the Sports card, it
        // must carry 25.
        assertEquals(FeedScrollProgressEvent(25), progress.values().first())
    }

    /** The host's Home page from now on carries another title for its first card. */
    private fun retitleTheFirstCard() {
        val page = File(host, "feeds/home.json")
        // Only the file changes; the screen keeps the old title until the app requests the page
        // again, which is how tests detect a reload.
        page.writeText(page.readText().replace("City council approves new transit budget", "Council vote delayed to next week"))
    }

    @Test
    fun pullingDownReloadsThePage() {
        launch()
        waitForText("Top Stories")
        retitleTheFirstCard()
        // A downward swipe on the column is the pull-to-refresh gesture; the new title can appear
        // only if the page is fetched again.
        compose.onNodeWithTag("lazyColumn").performTouchInput { swipeDown() }
        waitForText("Council vote delayed to next week")
    }

    @Test
    fun signingInLoadsThePageAgain() {
        launch()
        waitForText("Top Stories")
        retitleTheFirstCard()
        val application = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
        val identity = (application.serviceSubcomponent as ApplicationComponent).getIdentityManager()
        // Clears the sign-in instance so the login below makes the app create a fresh one.
        forgetTheSignIn()
        identity.login(RequestType(application)).test()
        // The main looper is idled by hand on each poll so work queued on it runs; runCatching
        // turns a failing shared() call into false until the instance exists.
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); runCatching { OneID.shared() }.isSuccess }
        // With a test account set, the second login is expected to succeed and load the feed
        // again, now showing the retitled card.
        OneID.shared().testAccount = Guest(Profile("reader@example.com", "reader", "US"))
        identity.login(RequestType(application)).test()
        waitForText("Council vote delayed to next week")
    }

    @Test
    fun aRefreshThatFailsKeepsTheCardsShown() {
        launch()
        waitForText("Top Stories")
        val failures = (ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent.telemetry().courier() as EventCourier)
            .events().filter { it is ContentSourceEvent }.test()
        // Deleting the page makes the refresh request fail; the ContentSourceEvent subscribed
        // above signals that the app has handled the failure.
        File(host, "feeds/home.json").delete()
        compose.onNodeWithTag("lazyColumn").performTouchInput { swipeDown() }
        compose.waitUntil(20_000) { failures.valueCount() > 0 }
        // Lets composition settle after the failure so the checks below see the final state: old
        // cards kept and no error view.
        compose.waitForIdle()
        compose.onNodeWithText("Top Stories").assertExists()
        compose.onNodeWithTag("feed_error").assertDoesNotExist()
    }

    @Test
    fun anotherTabShowsItsOwnPage() {
        launch()
        waitForText("Top Stories")
        compose.onNodeWithTag("My News_tab").performClick()
        // The My News tab loads its own page, and its section replaces Top Stories rather than
        // joining it.
        waitForText("Your Topics")
        compose.onNodeWithText("Election board certifies primary results").assertExists()
        compose.onNodeWithText("Top Stories").assertDoesNotExist()
    }

    @Test
    fun anEmptyPageShowsTheEmptyState() {
        launch()
        // There is no wait for Top Stories here: this tab's page is expected to be empty, so the
        // test waits for the empty-state view instead.
        compose.onNodeWithTag("Watch_tab").performClick()
        waitForTag("emptyFeed")
        compose.onNodeWithText("Nothing here yet").assertExists()
    }

    @Test
    fun aFailingRequestShowsTheErrorStateAndRetryReloads() {
        val page = File(host, "feeds/home.json")
        val saved = page.readText()
        // Deleted before launch so the very first load fails and the view tagged feed_error shows.
        page.delete()
        launch()
        waitForTag("feed_error")
        page.writeText(saved)
        compose.onNodeWithTag("feed_retry").performClick()
        waitForText("Top Stories")
        compose.onNodeWithTag("feed_error").assertDoesNotExist()
    }

    /** The dialog of the menu fragment [tag], once it shows. */
    private fun ActivityScenario<HomeActivity>.menu(tag: String): AlertDialog {
        // Filled on the main thread inside onActivity and polled until the fragment's dialog is an
        // AlertDialog that is showing; waitUntil throws on timeout, so the !! below runs only once
        // the dialog was found.
        var dialog: AlertDialog? = null
        compose.waitUntil(20_000) {
            onActivity { dialog = (it.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog as? AlertDialog }
            dialog?.isShowing == true
        }
        return dialog!!
    }

    /** Opens the menu of the button [button] (its fragment [tag]) and taps its row [option]. */
    private fun ActivityScenario<HomeActivity>.choose(button: String, tag: String, option: String) {
        compose.onNodeWithTag(button).performClick()
        val list = menu(tag).listView
        // Matches each adapter item's toString against option; first() throws if no row has that
        // text, which fails the test.
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == option }
        onActivity { list.performItemClick(null, index, index.toLong()) }
    }

    @Test
    fun aChosenFilterReloadsThePageAndIsKeptForTheNextStart() {
        // use closes the first scenario, so the second launch starts the activity anew and must
        // bring back the chosen filter.
        launch().use {
            waitForText("Top Stories")
            it.choose("feed_filter_menu", "TAG_FILTER_MENU", "Sport")
            waitForText("Home team clinches playoff spot")
            compose.onNodeWithText("Top Stories").assertDoesNotExist()
        }
        val home = launch()
        waitForText("Home team clinches playoff spot")
        compose.onNodeWithText("Top Stories").assertDoesNotExist()
        // Choosing Sport a second time is expected to bring Top Stories back, so picking the
        // active filter again clears it.
        home.choose("feed_filter_menu", "TAG_FILTER_MENU", "Sport")
        waitForText("Top Stories")
    }

    @Test
    fun aChosenSortReloadsThePageInItsOrderAndIsKeptForTheNextStart() {
        // Text of the first feed_section node, with its text list joined into one string, or null
        // while no section is composed.
        val firstSection = { compose.onAllNodesWithTag("feed_section").fetchSemanticsNodes().firstOrNull()?.config?.get(SemanticsProperties.Text)?.joinToString() }
        launch().use {
            waitForText("Top Stories")
            // Per the waits below, Most read must put Sports first and Latest must put Top Stories
            // first.
            it.choose("feed_sort_menu", "TAG_SORT_MENU", "Most read")
            compose.waitUntil(20_000) { firstSection() == "Sports" }
        }
        val home = launch()
        compose.waitUntil(20_000) { firstSection() == "Sports" }
        home.choose("feed_sort_menu", "TAG_SORT_MENU", "Latest")
        compose.waitUntil(20_000) { firstSection() == "Top Stories" }
    }

    @Test
    fun aChosenViewOptionReloadsThePageAndIsKeptForTheNextStart() {
        val courier = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent.telemetry().courier() as EventCourier
        // Counts FeedLoadEvents; a view change has no text to wait on, so a count above the one
        // taken before choosing is treated as the reload.
        val loads = courier.events().filter { it is FeedLoadEvent }.test()
        launch().use {
            waitForText("Top Stories")
            compose.waitUntil(20_000) { loads.valueCount() > 0 }
            val before = loads.valueCount()
            it.choose("feed_view_menu", "TAG_VIEW_MENU", "Compact")
            compose.waitUntil(20_000) { loads.valueCount() > before }
        }
        val home = launch()
        waitForText("Top Stories")
        compose.onNodeWithTag("feed_view_menu").performClick()
        val list = home.menu("TAG_VIEW_MENU").listView
        // After a restart, the menu's checked row must still be Compact, which shows the view
        // option was kept.
        assertEquals("Compact", list.adapter.getItem(list.checkedItemPosition).toString())
    }
}
