package com.evtetec.settings.data

import com.dtci.pinwheel.data.ContentType
import com.dtci.pinwheel.data.DialogContentType
import com.dtci.pinwheel.data.NavigationContentType
import com.evtetec.settings.model.Section
import com.evtetec.settings.model.SectionItem
import com.evtetec.settings.model.SettingsType

/** A card of the page: a section (its rows, no item) or one of its rows (its item). */
open class SettingsCard(
    val id: String,
    val title: String,
    val item: SectionItem?,
    val contentType: ContentType?,
    val rows: List<SettingsCard> = emptyList()
)

/** A card whose tap runs its own action, then shows a dialog. */
class DialogContent(id: String, title: String, private val action: () -> Unit) :
    SettingsCard(id, title, null, DialogContentType) {
    fun performAction() = action()
}

/** A change the user made on a row: a toggle switched, or an option picked. */
sealed class PreferenceChange {
    data class PreferenceToggle(val id: String, val value: Boolean) : PreferenceChange()
    data class PreferenceSelection(val id: String, val value: String) : PreferenceChange()
}

/** The account's error after a sign-in moved the purchases of this device and failed. */
data class MigrationError(val message: String)

/** Turns a section into its card: its title over a card for each row. */
class SettingsContentTransformer {
    fun transform(section: Section): SettingsCard =
        SettingsCard(section.id, section.headerTitle ?: section.title, null, null, section.items.map { item ->
            SettingsCard(item.id, item.label, item, if (item.type == SettingsType.Page) NavigationContentType else null)
        })
}

object SettingsItems {
    /** A toggle row; its state travels as the text "true" or "false". */
    fun toggleItem(id: String, isEnabled: Boolean, title: String) =
        SectionItem(id, SettingsType.Toggle, title = title, toggleInitialState = isEnabled.toString())
}
