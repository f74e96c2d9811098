/*
 * Reads five feature flags from the repository and combines them with one zip into a Section of
 * five toggles, with ids 1411111 through 1411115 and titles from StringHelper. loadSection does
 * the reading and createSection only assembles the items. Adding a flag means adding a source, a
 * lambda parameter and an item, each in the same position in all three places. An error from any
 * source ends the zip and reaches the subscriber of the Maybe.
 */
package com.evtetec.velmedex.settings.sections

import com.evtetec.velmedex.core.CoreStrings
import com.evtetec.helper.app.StringHelper
import com.evtetec.settings.data.FeatureSettingsRepository
import com.evtetec.settings.data.SettingsItems
import com.evtetec.settings.model.Section
import io.reactivex.Maybe
import io.reactivex.Single

class VelmeDexFeatureSection(
    private val featureSettingsPreferenceRepository: FeatureSettingsRepository,
    private val stringHelper: StringHelper
) {

    /**
     * The typed five-source zip binds each result to a parameter by position, so no casts are
     * needed. The combiner runs only after every source has emitted once.
     */
    fun loadSection(): Maybe<Section> = Single.zip(
        featureSettingsPreferenceRepository.immersiveStoryTelling(),
        featureSettingsPreferenceRepository.inlineAmbient(),
        featureSettingsPreferenceRepository.playerReuse(),
        featureSettingsPreferenceRepository.prePlay(),
        featureSettingsPreferenceRepository.stickyVideo()
    ) { immersiveStoryTelling: Boolean,
        inlineAmbient: Boolean,
        playerReuse: Boolean,
        prePlay: Boolean,
        stickyVideo: Boolean ->
        createSection(immersiveStoryTelling, inlineAmbient, playerReuse, prePlay, stickyVideo)
    }.toMaybe()

    /**
     * Items follow the parameter order, which matches the order of the zipped sources.
     */
    private fun createSection(
        immersiveStoryTelling: Boolean,
        inlineAmbient: Boolean,
        playerReuse: Boolean,
        prePlay: Boolean,
        stickyVideo: Boolean
    ): Section =
        Section(
            id = "141111",
            title = stringHelper.getString(CoreStrings.featureSectionTitle),
            items = listOf(
                SettingsItems.toggleItem(
                    id = "1411111",
                    isEnabled = immersiveStoryTelling,
                    title = stringHelper.getString(CoreStrings.featureImmersiveStoryTelling)
                ),
                SettingsItems.toggleItem(
                    id = "1411112",
                    isEnabled = inlineAmbient,
                    title = stringHelper.getString(CoreStrings.featureInlineAmbient)
                ),
                SettingsItems.toggleItem(
                    id = "1411113",
                    isEnabled = playerReuse,
                    title = stringHelper.getString(CoreStrings.featurePlayerReuse)
                ),
                SettingsItems.toggleItem(
                    id = "1411114",
                    isEnabled = prePlay,
                    title = stringHelper.getString(CoreStrings.featurePrePlay)
                ),
                SettingsItems.toggleItem(
                    id = "1411115",
                    isEnabled = stickyVideo,
                    title = stringHelper.getString(CoreStrings.featureStickyVideo)
                )
            )
        )
}
