/*
 * Reads four Compose-related flags from the repository with one zip and, once all of them have
 * emitted, builds a Section of four toggles. loadSection is the entry point. createSection only
 * maps the Boolean results to items with fixed ids and localized titles. If any read fails, the
 * returned Maybe signals that error and no section is built.
 */
package com.evtetec.velmedex.settings.sections

import com.evtetec.velmedex.core.CoreStrings
import com.evtetec.helper.app.StringHelper
import com.evtetec.settings.data.ComposeSettingsRepository
import com.evtetec.settings.data.SettingsItems
import com.evtetec.settings.model.Section
import io.reactivex.Maybe
import io.reactivex.Single

class VelmeDexComposeSettingsSection(
    private val composeSettingsPreferenceRepository: ComposeSettingsRepository,
    private val stringHelper: StringHelper
) {

    fun loadSection(): Maybe<Section> {
        // Zipping an Iterable hands the combiner an array of untyped results whose indices follow
        // this list's order. Reordering the sources therefore changes which flag each index holds.
        return Single.zip(
            listOf(
                composeSettingsPreferenceRepository.videoPlayerArticleViewer(),
                composeSettingsPreferenceRepository.videoPlayerHome(),
                composeSettingsPreferenceRepository.browseLanding(),
                composeSettingsPreferenceRepository.extendedPlayer()
            )
        ) {
            // A cast throws ClassCastException if a source emits a non-Boolean, and the zip turns
            // that into an error on the Maybe.
            createSection(
                videoPlayerArticleViewer = it[0] as Boolean,
                videoPlayerHome = it[1] as Boolean,
                browseLanding = it[2] as Boolean,
                extendedPlayer = it[3] as Boolean
            )
        }.toMaybe()
    }

    /**
     * Items appear in this list order rather than the numeric order of their ids. For example,
     * 1211116 sits second, ahead of 1211114.
     */
    private fun createSection(
        videoPlayerArticleViewer: Boolean,
        videoPlayerHome: Boolean,
        browseLanding: Boolean,
        extendedPlayer: Boolean
    ): Section =
        Section(
            id = "121111",
            title = stringHelper.getString(CoreStrings.composeSectionTitle),
            items = listOf(
                SettingsItems.toggleItem(
                    id = "1211112",
                    isEnabled = videoPlayerArticleViewer,
                    title = stringHelper.getString(CoreStrings.composeVideoPlayerArticleViewer)
                ),
                SettingsItems.toggleItem(
                    id = "1211116",
                    isEnabled = videoPlayerHome,
                    title = stringHelper.getString(CoreStrings.composeVideoPlayerHome)
                ),
                SettingsItems.toggleItem(
                    id = "1211114",
                    isEnabled = browseLanding,
                    title = stringHelper.getString(CoreStrings.composeBrowseLanding)
                ),
                SettingsItems.toggleItem(
                    id = "1211115",
                    isEnabled = extendedPlayer,
                    title = stringHelper.getString(CoreStrings.composeExtendedPlayer)
                )
            )
        )
}
