package caltevik

import android.net.Uri
import com.evtetec.cuento.compose.velmedex.components.interestTagStateDescription
import com.evtetec.cuento.compose.velmedex.components.toggleInterestTag
import com.evtetec.helper.app.StringHelper
import com.evtetec.prism.card.CardAction
import card.CardComponentData

/** The tag button's follow state, as the race tag button of the app's own cards has it. */
object TagStateHelper {
    /** What a screen reader says of the button's state. */
    fun describe(stringHelper: StringHelper, isSelected: Boolean, text: String): String =
        interestTagStateDescription(stringHelper, isSelected, text)

    /** The action that follows the tag of [componentData], or unfollows it where [isSelected]. */
    fun toggleAction(componentData: CardComponentData, isSelected: Boolean): CardAction =
        toggleInterestTag(componentData, isSelected)
}

/** The actions a tag button sends beside following. */
object TagElementFactory {
    /** A tap on [componentData]'s tag that opens [uri]. */
    fun createAction(componentData: CardComponentData, uri: Uri): CardAction = CardAction(uri.toString(), componentData)
}
