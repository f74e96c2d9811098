/*
 * Builds the environment section from two values read together by a zip: the host preference and
 * the preview end query parameter flag. The host drives a Page item whose subheader shows the
 * current host value. Its nested page holds an options item listing SB, QA and PROD, with
 * currentSelectedValue set to the stored host's value. The flag becomes a plain toggle. The
 * section reflects the values as they were when read.
 */
package com.evtetec.velmedex.settings.sections

import com.evtetec.velmedex.core.CoreStrings
import com.evtetec.extension.rx.RxExtensions3
import com.evtetec.helper.app.StringHelper
import com.evtetec.settings.data.EnvironmentSettingsRepository
import com.evtetec.settings.data.FeatureSettingsRepository
import com.evtetec.settings.data.HostPreference
import com.evtetec.settings.data.SettingsItems
import com.evtetec.settings.model.SectionInfo
import com.evtetec.settings.model.Section
import com.evtetec.settings.model.SectionItem
import com.evtetec.settings.model.SettingsOption
import com.evtetec.settings.model.SettingsType
import io.reactivex.Single

class VelmeDexHostSettings(
    private val environmentSettingsRepository: EnvironmentSettingsRepository,
    private val featureSettingsPreferenceRepository: FeatureSettingsRepository,
    private val stringHelper: StringHelper
) {

    /**
     * The combiner is passed as the last argument instead of as a trailing lambda. An error from
     * either source ends the zip before any section is built.
     */
    fun loadSection() =
        Single.zip(
            environmentSettingsRepository.hostPreference(),
            featureSettingsPreferenceRepository.previewEndQueryParam(),
            { t1, t2 -> createEnvironmentSection(t1, t2) }
        ).toMaybe()

    /**
     * "Environment" is used as the title, header and headerTitle. Only the subHeader and the
     * nested page depend on the stored host.
     */
    private fun createEnvironmentSection(hostPreference: HostPreference, previewEndQueryParam: Boolean) =
        Section(
            id = "21111",
            title = "Environment",
            items = listOf(
                SectionItem(
                    id = "211111",
                    header = "Environment",
                    type = SettingsType.Page,
                    subHeader = hostPreference.value,
                    section = SectionInfo(
                        type = SettingsType.Page,
                        id = "211112",
                        title = "Environment",
                        items = listOf(
                            createHostOption(hostPreference)
                        )
                    )
                ),
                SettingsItems.toggleItem(
                    id = "1711111",
                    isEnabled = previewEndQueryParam,
                    title = stringHelper.getString(CoreStrings.previewEndQueryParam)
                )
            ),
            headerTitle = "Environment"
        )

    /**
     * The options Section is built right away from the given preference and passed to
     * RxExtensions3.toMaybe. Its result becomes the items of the nested page.
     */
    private fun createHostOption(hostPreference: HostPreference) =
        RxExtensions3.toMaybe(
            Section(
                id = "11101",
                title = "",
                items = listOf(
                    SectionItem(
                        id = "31111",
                        type = SettingsType.Options,
                        header = "host",
                        currentSelectedValue = hostPreference.value,
                        options = hostOptions()
                    )
                ),
                headerTitle = "host"
            )
        )

    /**
     * The option values come from HostPreference, so they can match currentSelectedValue, which is
     * set from hostPreference.value.
     */
    private fun hostOptions() = listOf(
        SettingsOption("311111", HostPreference.SB.value, "SB"),
        SettingsOption("311112", HostPreference.QA.value, "QA"),
        SettingsOption("311113", HostPreference.PROD.value, "PROD")
    )
}
