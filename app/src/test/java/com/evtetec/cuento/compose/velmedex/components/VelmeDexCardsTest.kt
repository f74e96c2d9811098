/*
 * Renders single VelmeDex card components into one Robolectric activity. They go through a
 * registry built by registerVelmeDexBinders, with stub providers for strings, text styles and
 * images. The tests check which binder the registry picks for each class, then the visible
 * behaviour of the scheduled airing, key races, recent projections and the tag button. Card
 * actions the binders emit are collected in a list, so a click can be asserted as the exact action
 * it produced. The election and projection fixtures are built per test instance; the empty-state
 * case copies the election.
 */
package com.evtetec.cuento.compose.velmedex.components

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.evtetec.helper.app.StringHelper
import com.evtetec.model.core.CardHeader
import com.evtetec.model.core.ColorPair
import com.evtetec.model.core.LabelData
import com.evtetec.model.velmedex.elections.Balance
import com.evtetec.model.velmedex.elections.BalanceItem
import com.evtetec.model.velmedex.elections.Election
import com.evtetec.model.velmedex.elections.KeyRace
import com.evtetec.model.velmedex.elections.NotYetProjected
import com.evtetec.model.velmedex.elections.NotYetProjectedEntry
import com.evtetec.model.velmedex.elections.RaceEntity
import com.evtetec.model.velmedex.elections.RecentProjection
import com.evtetec.model.velmedex.elections.RecentProjectionComponent
import com.evtetec.model.velmedex.scheduleAiring.ScheduleAiring
import com.evtetec.cuento.compose.helper.Helper
import com.evtetec.practical.WidthRange
import com.evtetec.practical.provider.TextStyleProvider
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentCatalog
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.personalization.FollowKey
import com.evtetec.prism.card.personalization.FollowState
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VelmeDexCardsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Receives every CardAction the binders dispatch, through actions::add, in the order they
     * come.
     */
    private val actions = mutableListOf<CardAction>()
    /**
     * Built while the test instance is constructed, before the compose rule runs; every show on
     * this instance reuses the same activity.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val strings = StringHelper(activity)
    /**
     * Every key gets the default style, and every image lookup yields null.
     */
    private val textStyles = object : TextStyleProvider {
        override fun textStyle(key: String?) = TextStyle.Default
    }
    private val images = object : ImageResourceIdProvider {
        override fun resourceIdFor(name: String, darkTheme: Boolean): Int? = null
    }
    private val registry = ComponentCatalog.ComponentRegistry().registerVelmeDexBinders(actions::add, strings, textStyles, images)

    /**
     * A minimal ScheduleAiring whose liveness and time come from its constructor values; its tags
     * are always empty.
     */
    private data class Airing(override val id: String, override val title: String, val live: Boolean, val at: String) : ScheduleAiring() {
        override val tags: List<String> = emptyList()
        override fun isLive() = live
        override fun time() = at
    }

    private val red = ColorPair("#D0021B", "#D0021B")
    private val blue = ColorPair("#0057B8", "#0057B8")
    /**
     * One key race whose bar splits 48 to 52 between the two color pairs, matching its 48% and 52%
     * labels; the tooltip text stays hidden until the info icon is clicked.
     */
    private val election = Election(
        id = "keyRaces",
        header = CardHeader(LabelData("Key races"), tooltip = LabelData("Races to watch tonight")),
        labels = listOf(LabelData("Race"), LabelData("Dem"), LabelData("Rep")),
        races = listOf(KeyRace(listOf(LabelData("Ohio Senate"), LabelData("48%"), LabelData("52%")), Balance(listOf(BalanceItem(48f, blue), BalanceItem(52f, red))))),
        footer = LabelData("Results as of 9 p.m."),
    )
    /**
     * One projected race with its paragraph, and one not-yet-projected entry labelled Arizona that
     * shows only once the section is expanded.
     */
    private val projections = RecentProjectionComponent(
        id = "projections",
        recentProjections = listOf(RecentProjection("projected", RaceEntity(), paragraphs = listOf(LabelData("Georgia: projected winner")))),
        notYetProjected = NotYetProjected(entries = listOf(NotYetProjectedEntry(RaceEntity(), listOf(LabelData("Arizona"))))),
    )

    private fun show(content: @Composable () -> Unit) {
        // setContent replaces whatever the activity showed before, so each call renders only the
        // given content.
        activity.setContent(content = content)
        compose.waitForIdle()
    }

    /**
     * Wraps each detail as a card and renders them in order through the registry.
     */
    private fun render(vararg details: ComponentDetail) = show {
        details.forEach { registry.Render(ComponentData.Card(it)) }
    }

    @Test
    fun theRegistryPicksEachKindsBinderByItsClass() {
        assertTrue(registry.binderFor(election) is KeyRacesBinder)
        assertTrue(registry.binderFor(projections) is RecentProjectionBinder)
        assertTrue(registry.binderFor(Airing("a", "News", false, "6:00")) is AbcScheduledAiringComponentBinder)
        // A standard Title has no binder in this registry, so the lookup returns null.
        assertNull(registry.binderFor(ComponentDetail.Standard.Title("t", "A title")))
    }

    @Test
    fun scheduledAiringShowsItsTimeAndTitle() {
        render(Airing("a", "World News Tonight", live = true, at = "6:30 PM"))
        compose.onNodeWithTag("scheduledAiringProgramTime").assertExists()
        compose.onNodeWithText("6:30 PM").assertExists()
        compose.onNodeWithText("World News Tonight").assertExists()
    }

    @Test
    fun keyRacesShowsItsRacesAndTheInfoIconOpensAndClosesTheTooltip() {
        render(election)
        listOf("Key races", "Ohio Senate", "52%", "Results as of 9 p.m.").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithTag("stackedBar").assertExists()
        compose.onNodeWithText("Races to watch tonight").assertDoesNotExist()
        compose.onNodeWithTag("tooltipInfoIcon").performClick()
        compose.onNodeWithText("Races to watch tonight").assertExists()
        // Clicking the open tooltip itself closes it again.
        compose.onNodeWithTag("tooltip").performClick()
        compose.onNodeWithText("Races to watch tonight").assertDoesNotExist()
    }

    @Test
    fun keyRacesWithoutRacesShowsTheEmptyState() {
        // With no races and an empty state set, the card shows the empty-state label and no race
        // row.
        render(election.copy(races = emptyList(), emptyState = com.evtetec.model.velmedex.elections.ElectionEmptyState(LabelData("No races yet"))))
        compose.onNodeWithText("No races yet").assertExists()
        compose.onNodeWithText("Ohio Senate").assertDoesNotExist()
    }

    @Test
    fun recentProjectionsExpandAndCollapseTheRacesNotYetProjected() {
        render(projections)
        compose.onNodeWithText("Georgia: projected winner").assertExists()
        compose.onNodeWithText("Not yet projected").assertExists()
        compose.onNodeWithTag("RECENT_PROJECTION_NOT_YET_PROJECTED_EXPANDED_SECTION").assertDoesNotExist()
        compose.onNodeWithTag("RECENT_PROJECTION_NOT_YET_PROJECTED_SECTION").performClick()
        compose.onNodeWithText("Arizona").assertExists()
        compose.onNodeWithTag("RECENT_PROJECTION_NOT_YET_PROJECTED_SECTION").performClick()
        compose.onNodeWithText("Arizona").assertDoesNotExist()
    }

    @Test
    fun theTagButtonShowsTheFollowStateAndTogglesIt() {
        val card = ComponentData.Card(election)
        // Marks the card as followed, so the button shows Following and is selected; a click then
        // asks to unfollow, giving ToggleFollow with follow = false.
        val followed = card.withPersonalization(mapOf(FollowKey to Personalization.Value.Present(FollowState(true))))
        show {
            // The anonymous Helper only supplies the test's StringHelper; the width range bounds
            // the button between 80 and 200 dp.
            AbcCalteVikTagButton(object : Helper<StringHelper> { override val value = strings }, actions::add, followed, WidthRange(80.dp, 200.dp))
        }
        compose.onNodeWithText("Following").assertExists()
        compose.onNodeWithTag("ELECTION_INTEREST_TAG").assertIsSelected().performClick()
        assertEquals(listOf(CardAction.ToggleFollow(followed, follow = false)), actions)
    }
}
