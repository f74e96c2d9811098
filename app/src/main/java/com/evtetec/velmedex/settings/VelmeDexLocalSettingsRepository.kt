/*
 * Builds the settings page on the device instead of fetching it. The page is one section info with
 * the page id and the given title. Its items are the results of the seven sections, in a fixed
 * order. Each subscription to getConfigResponse calls every section again, so the page shows what
 * the sections return at that moment.
 */
package com.evtetec.velmedex.settings

import com.evtetec.settings.SettingsRepository
import com.evtetec.settings.model.ConfigResponse
import com.evtetec.settings.model.SectionInfo
import com.evtetec.velmedex.settings.sections.VelmeDexAccountSection
import com.evtetec.velmedex.settings.sections.VelmeDexApplicationSettingsSection
import com.evtetec.velmedex.settings.sections.VelmeDexCastSettingsSection
import com.evtetec.velmedex.settings.sections.VelmeDexComposeSettingsSection
import com.evtetec.velmedex.settings.sections.VelmeDexFeatureSection
import com.evtetec.velmedex.settings.sections.VelmeDexHostSettings
import com.evtetec.velmedex.settings.sections.VelmeDexLocalCustomerCareSection
import io.reactivex.Single

/** The app's settings page, built on this device from its sections, in the order they show. */
class VelmeDexLocalSettingsRepository(
    private val title: String,
    private val account: VelmeDexAccountSection,
    private val applicationSettings: VelmeDexApplicationSettingsSection,
    private val cast: VelmeDexCastSettingsSection,
    private val customerCare: VelmeDexLocalCustomerCareSection,
    private val host: VelmeDexHostSettings,
    private val compose: VelmeDexComposeSettingsSection,
    private val features: VelmeDexFeatureSection
) : SettingsRepository {
    /**
     * fromCallable defers the section calls until subscription. An exception thrown by any section
     * becomes the Single's error instead of reaching the caller directly.
     */
    override fun getConfigResponse(): Single<ConfigResponse> = Single.fromCallable {
        ConfigResponse(
            SectionInfo(
                id = PAGE_ID,
                title = title,
                items = listOf(
                    account.observeSection(),
                    applicationSettings.observeSettings(),
                    cast.loadCastSection(),
                    customerCare.loadSection(),
                    host.loadSection(),
                    compose.loadSection(),
                    features.loadSection()
                )
            )
        )
    }

    companion object {
        /**
         * The id of the one section this page carries.
         */
        const val PAGE_ID = "settings"
    }
}
