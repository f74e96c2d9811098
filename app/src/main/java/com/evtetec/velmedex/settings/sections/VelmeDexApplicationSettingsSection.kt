/*
 * Builds the application-settings section from three rows: notifications, location and auto-play.
 * observeSettings zips the three single-item sources, so the section appears only once each has
 * produced a value, and the rows keep that order. The notification and location rows are built
 * immediately, while the auto-play row waits for the first value from the preference repository.
 */
package com.evtetec.velmedex.settings.sections

import android.net.Uri
import com.evtetec.velmedex.core.CoreStrings
import com.evtetec.helper.app.NotificationHelper
import com.evtetec.helper.app.StringHelper
import com.evtetec.settings.data.AutoPlaySettingsPreferenceRepository
import com.evtetec.settings.model.Section
import com.evtetec.settings.model.SectionItem
import com.evtetec.settings.model.SettingsType
import io.reactivex.Maybe

class VelmeDexApplicationSettingsSection(
    private val autoPlaySettingsPreferenceRepository: AutoPlaySettingsPreferenceRepository,
    private val stringHelper: StringHelper,
    private val notificationHelper: NotificationHelper
) {

    /**
     * Maybe.zip completes empty when any source is empty, so if the auto-play preference emits
     * nothing, the whole section is missing rather than shown with two rows.
     */
    fun observeSettings(): Maybe<Section> =
        Maybe.zip(
            createNotificationSetting(),
            createLocationSetting(),
            createAutoPlaySetting()
        ) { notificationSetting, locationSetting, autoPlayMediaSetting ->
            Section(
                APPLICATION_SETTINGS_SECTION_ID,
                title = stringHelper.getString(CoreStrings.applicationSettingsTitle),
                items = listOf(notificationSetting, locationSetting, autoPlayMediaSetting)
            )
        }

    /**
     * The SectionItem is built when observeSettings is called, not at subscription time, so the
     * enabled or disabled subtitle reflects the notification state at that moment.
     */
    private fun createNotificationSetting(): Maybe<SectionItem> =
        Maybe.just(
            SectionItem(
                APPLICATION_SETTINGS_NAVIGATION_ITEM,
                type = SettingsType.Navigation,
                title = stringHelper.getString(CoreStrings.notificationSettingsTitle),
                subtitle = getNotificationSubtitle(),
                deeplink = Uri.Builder()
                    .scheme(stringHelper.getString(CoreStrings.deeplinkScheme))
                    .authority("notificationSettings")
                    .build()
                    .toString(),
                newCard = true
            )
        )

    private fun getNotificationSubtitle(): String {
        return if (notificationHelper.areNotificationsEnabled()) {
            stringHelper.getString(CoreStrings.notificationsEnabledSubtitle)
        } else {
            stringHelper.getString(CoreStrings.notificationsDisabledSubtitle)
        }
    }

    /**
     * Same shape as the notification row but with no subtitle, so it shows no status.
     */
    private fun createLocationSetting(): Maybe<SectionItem> =
        Maybe.just(
            SectionItem(
                APPLICATION_SETTINGS_LOCATION_SETTING,
                type = SettingsType.Navigation,
                title = stringHelper.getString(CoreStrings.locationSettingsTitle),
                deeplink = Uri.Builder()
                    .scheme(stringHelper.getString(CoreStrings.deeplinkScheme))
                    .authority("locationSettings")
                    .build()
                    .toString(),
                newCard = true
            )
        )

    /**
     * Only the first preference value is used, so toggling later does not rebuild this item.
     */
    private fun createAutoPlaySetting(): Maybe<SectionItem> =
        autoPlaySettingsPreferenceRepository
            .observeAutoPlayPreference()
            .map { isAutoPlayEnabled ->
                SectionItem(
                    APPLICATION_SETTINGS_AUTO_PLAY_SETTING,
                    type = SettingsType.Toggle,
                    title = stringHelper.getString(CoreStrings.autoPlayTitle),
                    toggleInitialState = isAutoPlayEnabled.toString()
                )
            }
            .firstElement()

    private companion object {
        const val APPLICATION_SETTINGS_SECTION_ID = "11"

        const val APPLICATION_SETTINGS_NAVIGATION_ITEM = "142"
        const val APPLICATION_SETTINGS_LOCATION_SETTING = "143"
        const val APPLICATION_SETTINGS_AUTO_PLAY_SETTING = "61111"
    }
}
