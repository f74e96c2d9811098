/*
 * Turns the repository's current Chromecast setting into a settings section that holds a single
 * toggle.
 */
package com.evtetec.velmedex.settings.sections

import com.evtetec.velmedex.core.CoreStrings
import com.evtetec.helper.app.StringHelper
import com.evtetec.settings.data.CastSettingsRepository
import com.evtetec.settings.model.Section
import com.evtetec.settings.model.SectionItem
import com.evtetec.settings.model.SettingsType
import io.reactivex.Maybe

class VelmeDexCastSettingsSection(
    private val chromecastSettingsPreferenceRepository: CastSettingsRepository,
    private val stringHelper: StringHelper
) {

    /**
     * The map call wraps the one emitted value in a Section, and toMaybe gives the same Maybe type
     * the other sections return. A repository error reaches the subscriber instead of a section.
     */
    fun loadCastSection(): Maybe<Section> =
        chromecastSettingsPreferenceRepository.chromecastEnabled().map {
            // The toggle state is stored as text through toString, so a Boolean true becomes
            // "true".
            Section(
                id = "81111",
                title = "Chromecast",
                items = listOf(
                    SectionItem(
                        id = "811111",
                        type = SettingsType.Toggle,
                        header = stringHelper.getString(CoreStrings.chromecastToggle),
                        currentSelectedValue = it.toString()
                    )
                )
            )
        }.toMaybe()
}
