/*
 * Builds the customer care settings section from the first emitted identity state. loadSection
 * reads the profile swid and pairs a support link with two items that reuse the same app link
 * string, one shared and one opened as a web link. createSupportLink assembles the support URL
 * from a configured host, fixed path segments and query parameters for brand, app version, OS
 * release and the swid.
 */
package com.evtetec.velmedex.settings.sections

import android.os.Build
import app.injection.ApplicationConfigurationDependencies
import com.evtetec.velmedex.local.LocalCustomerCareStrings
import com.evtetec.helper.app.StringHelper
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.settings.model.Section
import com.evtetec.settings.model.SectionItem
import com.evtetec.settings.model.SettingsType
import io.reactivex.Maybe
import okhttp3.HttpUrl

class VelmeDexLocalCustomerCareSection(
    private val stringHelper: StringHelper,
    private val oneIdRepository: OneIdRepository,
    private val applicationConfigurationDependencies: ApplicationConfigurationDependencies
) {

    /**
     * Only the first state is taken, so later identity changes do not rebuild the section. If the
     * stream completes without emitting, the Maybe completes empty and no section is shown. Errors
     * from the stream pass through unchanged.
     */
    fun loadSection(): Maybe<Section> {
        // The section is built from the profile swid in the identity state, so the support link
        // follows whatever that stream emits.
        return oneIdRepository.state().firstElement().flatMap {state ->
            Maybe.just(
                Section(
                    id = "13",
                    title = stringHelper.getString(LocalCustomerCareStrings.customerCareTitle),
                    items = listOf(
                        createSupportLink(state.profile.swid),
                        SectionItem(
                            id = "132",
                            type = SettingsType.Share,
                            header = stringHelper.getString(LocalCustomerCareStrings.shareTitle),
                            url = stringHelper.getString(LocalCustomerCareStrings.appLink),
                            isDeveloperSetting = false
                        ),
                        SectionItem(
                            id = "133",
                            type = SettingsType.WebLink,
                            header = stringHelper.getString(LocalCustomerCareStrings.appLinkTitle),
                            url = stringHelper.getString(LocalCustomerCareStrings.appLink),
                            isDeveloperSetting = false
                        )
                    )
                )
            )
        }
    }

    /**
     * The swid is sent as the userID query value. HttpUrl percent-encodes query values, so
     * characters such as spaces or braces in the swid are escaped rather than breaking the URL.
     */
    private fun createSupportLink(swid: String): SectionItem {
        val url = HttpUrl.Builder()
            .scheme("https")
            .host(stringHelper.getString(LocalCustomerCareStrings.supportHost))
            .addPathSegment("apps")
            .addPathSegment("support")
            .addPathSegment("android")
            .addPathSegment("news")
            .addQueryParameter("station", applicationConfigurationDependencies.brandName)
            .addQueryParameter("app", "news")
            .addQueryParameter("appversion", applicationConfigurationDependencies.versionName)
            .addQueryParameter("os", "android")
            .addQueryParameter("osversion", Build.VERSION.RELEASE)
            .addQueryParameter("userID", swid)
            .build()
            .toString()

        // Item ids 131 to 133 all begin with the section id 13.
        return SectionItem(
            id = "131",
            type = SettingsType.WebLink,
            header = stringHelper.getString(LocalCustomerCareStrings.supportTitle),
            url = url,
            isDeveloperSetting = false
        )
    }
}
