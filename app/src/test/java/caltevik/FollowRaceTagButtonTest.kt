/*
 * Renders an ElectionAlerts card through a ComponentRegistry that holds a real
 * ElectionAlertsBinder in a bare ComponentActivity, and records every CardAction the binder emits.
 * With follow state present and true, the tag is selected, and a click emits ToggleFollow with
 * follow false. With notifications disabled and no personalization, the tag is unselected, and a
 * click emits a Click whose url opens an information dialog. That dialog's action points at the
 * notification-settings uri from the UriFactory.
 */
package caltevik

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextStyle
import com.evtetec.helper.app.NotificationHelper
import com.evtetec.helper.app.StringHelper
import com.evtetec.model.core.LabelData
import com.evtetec.practical.provider.TextStyleProvider
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentCatalog
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.personalization.FollowKey
import com.evtetec.prism.card.personalization.FollowState
import com.evtetec.prism.card.personalization.Personalization
import election.ElectionAlerts
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.modifiers.UriFactory

/** The race to follow: its tag button follows the race, or asks for the notification setting while notifications are off. */
@RunWith(RobolectricTestRunner::class)
class FollowRaceTagButtonTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val actions = mutableListOf<CardAction>()
    /**
     * Built and set up when the test instance is created, so the activity exists before the
     * registry below hands it to StringHelper and NotificationHelper.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val registry = ComponentCatalog.ComponentRegistry().apply {
        // The binder's action callback is actions::add, so each emitted CardAction is appended in
        // order.
        register(
            ElectionAlerts::class.java,
            ElectionAlertsBinder(actions::add, StringHelper(activity), object : TextStyleProvider {
                override fun textStyle(key: String?) = TextStyle.Default
            }, NotificationHelper(activity), UriFactory { Uri.parse("velmedex://notificationSettings") }),
        )
    }
    private val race = ComponentData.Entry(ElectionAlerts("race", LabelData("Ohio governor")))

    /**
     * Each call replaces the activity's content, so the second call redraws the card without
     * personalization instead of adding a second card.
     */
    private fun show(card: ComponentData<ElectionAlerts>) {
        activity.setContent { registry.Render(card) }
        compose.waitForIdle()
    }

    @Test
    fun theTagFollowsTheRaceOrAsksForNotificationsWhileTheyAreOff() {
        show(race.withPersonalization(mapOf(FollowKey to Personalization.Value.Present(FollowState(true)))))
        // The follow case runs before notifications are disabled below.
        compose.onNodeWithTag("ELECTION_INTEREST_TAG").assertIsSelected().performClick()
        assertEquals(false, (actions.single() as CardAction.ToggleFollow).follow)

        // Disabling notifications here sends the next click to the settings prompt instead of a
        // follow toggle.
        shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        show(race)
        compose.onNodeWithTag("ELECTION_INTEREST_TAG").assertIsNotSelected().performClick()
        // last() is used because the list still holds the ToggleFollow from the first click.
        val prompt = Uri.parse((actions.last() as CardAction.Click).url)
        assertEquals("informationDialog", prompt.host)
        assertEquals("Turn on News notifications", prompt.getQueryParameter("title"))
        assertEquals("Not now", prompt.getQueryParameter("dismissText"))
        assertEquals("velmedex://notificationSettings", prompt.getQueryParameter("actionUri"))
    }
}
