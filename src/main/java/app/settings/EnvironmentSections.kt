/*
 * Builds the environment settings section, which shows the backend host, a home override id and a
 * preview toggle. buildEnvironmentSection reads the three stored values together with Single.zip,
 * and environmentSection lays them out. Its first item links to a page whose only section comes
 * from hostItem. That section lists the SB, QA and PROD options from hostOptions and marks the
 * current host as the selection.
 */
package app.settings

import io.reactivex.Maybe
import io.reactivex.Single
import model.SectionLink
import model.SectionOption
import model.SettingsItem
import model.SettingsItemType
import model.SettingsSection
import preferences.EnvironmentSettingsRepository
import preferences.FeatureFlagItems
import preferences.FeatureHelper
import preferences.HostPreference
import reactive.wrapSection
import res.StringResources
import strings.StringHelper

internal class EnvironmentSections(
    private val environmentSettingsRepository: EnvironmentSettingsRepository,
    private val featureSettingsPreferenceRepository: FeatureHelper,
    private val stringHelper: StringHelper
) {
    fun buildEnvironmentSection(): Maybe<SettingsSection> {
        // zip waits for all three Singles, and if any one errors, the Maybe errors and no section
        // is built. toMaybe makes the return type match the other section builders.
        return Single.zip(
            environmentSettingsRepository.hostPreference(),
            featureSettingsPreferenceRepository.previewEndQueryParam(),
            featureSettingsPreferenceRepository.homeOverrideId()
        ) { hostPreference,
            previewEndQueryParam,
            homeOverrideId ->
            environmentSection(
                hostPreference = hostPreference,
                previewEndQueryParam = previewEndQueryParam,
                homeOverrideId = homeOverrideId
            )
        }
            .toMaybe()
    }

    /**
     * Each option pairs an id, the HostPreference value that preferenceSelection is compared with,
     * and a label. The ids are the host item id "31111" followed by 1, 2 or 3.
     */
    fun hostOptions(): List<SectionOption?> {
        return listOf(
            SectionOption(
                "311111",
                HostPreference.SB.value,
                "SB"
            ),
            SectionOption(
                "311112",
                HostPreference.QA.value,
                "QA"
            ),
            SectionOption(
                "311113",
                HostPreference.PROD.value,
                "PROD"
            )
        )
    }

    /**
     * The settings section (link) that brings the user to the list of possible environments users can point to
     */
    fun hostItem(hostPreference: HostPreference): Maybe<SettingsSection> {
        // preferenceSelection carries the current host value so the matching option is the
        // selected one, and queryId "host" names this section.
        val hostSection =
            SettingsSection(
                "11101", "",
                items = listOf(
                    SettingsItem(
                        id = "31111",
                        type = SettingsItemType.Options,
                        title = "host",
                        preferenceSelection = hostPreference.value,
                        options = hostOptions()
                    )
                ), queryId = "host"
            )

        // wrapSection makes the result a Maybe, so environmentSection puts a Maybe, not a built
        // section, inside its SectionLink.
        return hostSection.wrapSection()
    }

    /**
     * Pure layout with no I/O, so it can be called with any values. For example, hostPreference QA
     * puts QA's value into the Environment item's info.
     */
    fun environmentSection(
        hostPreference: HostPreference,
        previewEndQueryParam: Boolean,
        homeOverrideId: String
    ): SettingsSection {
        // Three items in fixed order: the Environment page link, the home override text input
        // prefilled with homeOverrideId, and the preview toggle whose state is
        // previewEndQueryParam.
        return SettingsSection(
            id = "21111",
            queryId = "Environment",
            title = "Environment",
            items = listOf(
                SettingsItem(
                    id = "211111",
                    type = SettingsItemType.Page,
                    title = "Environment",
                    info = hostPreference.value,
                    link = SectionLink(
                        type = SettingsItemType.Page,
                        id = "211112",
                        queryId = "Environment",
                        sections = listOf(hostItem(hostPreference))
                    )
                ),
                SettingsItem(
                    id = "1711112",
                    type = SettingsItemType.TextInput,
                    title = stringHelper.resolve(StringResources.home_override_title),
                    preferenceSelection = homeOverrideId
                ),
                FeatureFlagItems.featureItem(
                    flagId = "1711111",
                    isEnabled = previewEndQueryParam,
                    name = stringHelper.resolve(StringResources.environment_add_preview_toggle)
                )
            )
        )
    }
}
