/*
 * Exercises SettingsActivity under Robolectric against the app's own dependency graph, reached
 * through the application's serviceSubcomponent cast to ApplicationComponent. Tests open the
 * activity and find rows by walking the decor view tree for TextView text. They click those rows,
 * then drain the main looper with idleUntil until shared preferences, Rx test observers or the
 * on-screen texts show the effect. The covered flows are toggles, environment switching, sign-in,
 * sign-out, identity failures and a cache purge. A static OneID field is cleared around each test,
 * so no sign-in carries from one test to the next.
 */
package com.evtetec.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.injection.ApplicationComponent
import com.dtci.pinwheel.data.ActionContentType
import com.evtetec.courier.EventCourier
import com.evtetec.id.android.Guest
import com.evtetec.id.android.OneID
import com.evtetec.id.android.Profile
import com.evtetec.dtci.cuento.core.navigation.navigate
import com.evtetec.identity.core.IdentityEvent
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.navigation.ActivityArguments.Identity
import com.evtetec.identity.oneid.RequestType
import com.evtetec.purchase.PurchaseEvent
import com.evtetec.settings.data.PreferenceSettingsRepository
import com.evtetec.settings.data.SettingsCard
import com.evtetec.settings.view.pagefragment.PageFragmentIntent
import com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentState
import com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentViewModel
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    /**
     * A getter rather than a stored value, because Robolectric creates a new application for each
     * test, so the graph is looked up again on each access.
     */
    private val graph get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent as ApplicationComponent

    /** The sign-in stand-in is a process-wide singleton: each test's app initializes its own, and none is left signed in. */
    @Before
    @After
    fun forgetTheSignIn() = OneID::class.java.getDeclaredField("shared").apply { isAccessible = true }.set(null, null)

    /**
     * Up to 100 rounds of draining the main looper, checking done and sleeping 30 ms; the sleep
     * gives background work, such as requests to the host, time to post back. That is about 3 s of
     * sleeping before the AssertionError.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(30)
        }
        throw AssertionError("timed out")
    }

    /**
     * setup() runs the activity through create, start and resume; waiting for the "Account" row
     * means callers get a populated list rather than an empty screen.
     */
    private fun open(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        .also { activity -> idleUntil { texts(activity).contains("Account") } }

    /**
     * Pre-order depth-first list of the view and all its descendants; a non-ViewGroup contributes
     * only itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(activity: Activity) = views(activity.window.decorView).mapNotNull { (it as? TextView)?.text?.toString() }

    /**
     * first() throws NoSuchElementException when no TextView has exactly this text; rows whose
     * title and value share one TextView are matched with a newline, as in "Environment\nPROD".
     */
    private fun view(activity: Activity, text: String) = views(activity.window.decorView).first { (it as? TextView)?.text?.toString() == text }

    @Test
    fun listsItsSections() {
        // Only the presence of each section title is checked, not its order.
        val texts = texts(open())
        listOf("Account", "Application settings", "Autoplay videos", "Chromecast", "Customer care",
            "Environment", "Compose", "Features").forEach { assertTrue(it, texts.contains(it)) }
    }

    @Test
    fun aToggleIsKeptAfterReopening() {
        val settings = open()
        // The toggle starts checked. Waiting for key "settings.61111" to be written before
        // finishing is what lets the reopened activity read the changed value.
        assertTrue((view(settings, "Autoplay videos") as Switch).isChecked)
        view(settings, "Autoplay videos").performClick()
        idleUntil { graph.sharedPreferences().contains("settings.61111") }
        settings.finish()
        assertFalse((view(open(), "Autoplay videos") as Switch).isChecked)
    }

    @Test
    fun theAutoPlayToggleReachesThoseWatchingTheSetting() {
        // Subscribed before the activity opens, so the first value, true, is the stored preference
        // and false arrives after the click; assertNotComplete shows the stream stays open for
        // later changes.
        val autoPlay = PreferenceSettingsRepository(graph.sharedPreferences()).observeAutoPlayPreference().test()
        view(open(), "Autoplay videos").performClick()
        idleUntil { autoPlay.values() == listOf(true, false) }
        autoPlay.assertNotComplete()
    }

    @Test
    fun theEnvironmentPageOpensAndItsHostIsStoredWithTheTokenCleared() {
        // Mode 0 is MODE_PRIVATE; a token is seeded so that its clearing can be seen afterwards.
        val tokens = graph.application().getSharedPreferences("RETROFIT_CLIENT_MODULE", 0)
        tokens.edit().putString("NETWORK_TOKEN", "a.b.c").commit()
        val settings = open()
        view(settings, "Environment\nPROD").performClick()
        idleUntil { texts(settings).contains("QA") }
        // Once the environment page shows "QA", the main list is no longer on screen.
        assertFalse(texts(settings).contains("Account"))
        view(settings, "QA").performClick()
        idleUntil { graph.sharedPreferences().getString("environmentConfig", null) == "QA" }
        // The token is overwritten with an empty string rather than removed, so the lookup returns
        // "" and not the null default.
        assertEquals("", tokens.getString("NETWORK_TOKEN", null))
        assertTrue(graph.sharedPreferences().getBoolean("com.evtetec.settings.hostChanged", false))
    }

    @Test
    fun signOutSendsItsEventsAndLeavesTheUserSignedOut() {
        // the sign-in stand-in is a process-wide singleton: this test's app initializes its own
        OneID::class.java.getDeclaredField("shared").apply { isAccessible = true }.set(null, null)
        // This first login only makes the app create the OneID instance; shared() throws until
        // then, hence the runCatching wait before setting the test account. The second login then
        // completes with that account.
        graph.getIdentityManager().login(RequestType(graph.application())).test()
        idleUntil { runCatching { OneID.shared() }.isSuccess }
        OneID.shared().testAccount = Guest(Profile("reader@example.com", "reader", "US"))
        val login = graph.getIdentityManager().login(RequestType(graph.application())).test()
        idleUntil { login.valueCount() == 1 }
        // Subscribed before the activity opens, so both sign-out PurchaseEvents are captured in
        // order.
        val events = (graph.telemetry().courier() as EventCourier).events().filter { it is PurchaseEvent }.test()
        val settings = open()
        view(settings, "Sign out").performClick()
        idleUntil { events.values().contains(PurchaseEvent("log out", true)) }
        // The first recorded event is the one-argument form, sent before the one carrying true.
        assertEquals(PurchaseEvent("log out"), events.values().first())
        val state = graph.getIdentityManager().state().test()
        idleUntil { state.valueCount() > 0 }
        // A new subscriber to state() receives at least one value; the latest must have a
        // signed-out profile.
        assertFalse(state.values().last().profile.isLoggedIn)
    }

    @Test
    fun theAccountRowsSignInThenUpdateTheProfileThroughTheAccountLinks() {
        // INITIALIZED is filtered out, so only events caused by the clicks are counted: one for
        // sign-in, then one for the account update.
        val events = graph.getIdentityManager().state().map { it.event }.filter { it != IdentityEvent.INITIALIZED }.test()
        val settings = open()
        // The account is set after open() and before the sign-in row is clicked.
        OneID.shared().testAccount = Guest(Profile("reader@example.com", "reader", "US"))
        view(settings, "Sign in or register\nKeep your news on every device").performClick()
        idleUntil { events.valueCount() == 1 }
        // A new activity is opened for the "Manage account" row, which only the signed-in state is
        // expected to show.
        settings.finish()
        view(open(), "Manage account").performClick()
        idleUntil { events.valueCount() == 2 }
        assertEquals(listOf(IdentityEvent.LOGIN, IdentityEvent.ACCOUNT_UPDATED), events.values())
    }

    @Test
    fun aCancelledSignInCallsNoOnFailureAnotherFailureDoes() {
        // Records each screen whose onFailure callback ran.
        val failures = mutableListOf<Identity.Screen>()
        val open = { screen: Identity.Screen ->
            Identity(screen) { failures += screen }.navigate(RequestType(graph.application()), graph.getIdentityManager() as OneIdRepository)
        }
        // the stand-in cancels a login when no account is given
        open(Identity.Screen.LOGIN)
        // One idle pass lets the cancelled login finish before the profile update starts.
        shadowOf(Looper.getMainLooper()).idle()
        // nobody is signed in: the profile update fails
        open(Identity.Screen.PROFILE_UPDATE)
        idleUntil { failures.isNotEmpty() }
        // Only PROFILE_UPDATE appears, which shows the cancelled login never invoked its
        // onFailure.
        assertEquals(listOf(Identity.Screen.PROFILE_UPDATE), failures)
    }

    @Test
    fun aPurgeShowsItsPlaceholderInProgressThenComplete() {
        val settings = open()
        // single() requires exactly one fragment. Intents are bound straight to its view model's
        // store instead of clicking a row.
        val page = settings.supportFragmentManager.fragments.single()
        val store = ViewModelProvider(page)[SettingsPageFragmentViewModel::class.java].store
        // A missing placeholder maps to "", so the initial state is recorded too.
        val placeholders = store.viewStates().map { (it as SettingsPageFragmentState).placeholder?.name ?: "" }.test()
        store.bind(Observable.just(PageFragmentIntent.CardClick(SettingsCard("purge", "", null, ActionContentType))))
        idleUntil { placeholders.values().contains("COMPLETE") }
        // distinct() collapses repeated states, leaving the required order: none, then
        // IN_PROGRESS, then COMPLETE.
        assertEquals(listOf("", "IN_PROGRESS", "COMPLETE"), placeholders.values().distinct())
        assertTrue(texts(settings).contains("Cached data cleared"))
    }
}
