package com.evtetec.settings.model

import io.reactivex.Maybe

/** A group of rows on a settings page. An id of "-1" is a section with nothing to show. */
data class Section(
    val id: String,
    val title: String,
    val items: List<SectionItem> = emptyList(),
    val headerTitle: String? = null
)

/** What a row is and does. */
enum class SettingsType { Deeplink, Authentication, TextOnly, Navigation, Toggle, Page, Options, Share, WebLink }

/** One row: its kind, texts, link, the state of a toggle or selection, or the page it opens. */
data class SectionItem(
    val id: String,
    val type: SettingsType,
    val title: String? = null,
    val header: String? = null,
    val subtitle: String? = null,
    val subHeader: String? = null,
    val deeplink: String? = null,
    val url: String? = null,
    val linkType: String? = null,
    val currentSelectedValue: String? = null,
    val toggleInitialState: String? = null,
    val options: List<SettingsOption> = emptyList(),
    val section: SectionInfo? = null,
    val newCard: Boolean = false,
    val isDeveloperSetting: Boolean = false
) {
    /** The nested page a Page row opens. */
    val page: SectionInfo? get() = section

    /** The text the row shows first. */
    val label: String get() = title ?: header.orEmpty()
}

/** One choice of a selection row: its id, the value stored, the text shown. */
data class SettingsOption(val id: String, val value: String, val title: String)

/** A page: its id, title and sections, each of which may turn out empty. */
data class SectionInfo(
    val type: SettingsType = SettingsType.Page,
    val id: String,
    val title: String?,
    val items: List<Maybe<Section>>
) {
    val sections: List<Maybe<Section>> get() = items
}

/** The settings' top page, with its nested pages inside its rows. */
data class ConfigResponse(val page: SectionInfo)
