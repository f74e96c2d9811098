/*
 * Renders an election alerts component as a padded column holding its title, when it has one,
 * above a tag button. Bind hands the button the card's action handler and component data, a width
 * range and the URI factory. It passes the string and notification helpers through helper, which
 * wraps each one in a Helper object.
 */
package caltevik

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.helper.Helper
import com.evtetec.helper.app.NotificationHelper
import com.evtetec.helper.app.StringHelper
import com.evtetec.practical.WidthRange
import com.evtetec.practical.provider.TextStyleProvider
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.cards.compose.ComponentBinders.ComponentBinder
import election.ElectionAlerts
import ui.modifiers.UriFactory

/**
 * A race to follow: its title, then the tag button that follows it, or, while the app may not post
 * notifications, asks the user to allow them in the settings [uriFactory] opens.
 */
class ElectionAlertsBinder(
    private val actionHandler: (CardAction) -> Unit,
    private val stringHelper: StringHelper,
    private val textStyleProvider: TextStyleProvider,
    private val notificationHelper: NotificationHelper,
    private val uriFactory: UriFactory,
) : ComponentBinder<ElectionAlerts> {
    @Composable
    override fun Bind(componentData: ComponentData<ElectionAlerts>) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // With a null title only the button shows; the title's style key picks its text style
            // from the provider.
            componentData.detail.title?.let { Text(it.text, style = textStyleProvider.textStyle(it.styleKey)) }
            // The button's width stays between 96 and 240 dp.
            CalteVikTagButton(
                stringHelper = helper(stringHelper),
                actionHandler = actionHandler,
                componentData = componentData,
                minAndMaxWidth = WidthRange(96.dp, 240.dp),
                notificationHelper = helper(notificationHelper),
                uriFactory = uriFactory,
            )
        }
    }

    /**
     * Each call builds a new anonymous Helper whose value returns the given argument.
     */
    private fun <T> helper(value: T) = object : Helper<T> {
        override val value = value
    }
}
