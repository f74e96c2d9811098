/*
 * Exposes the app's string and string-array resource ids as constants on two objects, so shared
 * code can read them without importing the app's R class. Both deeplink_scheme and deeplinkScheme
 * hold the same id under two names.
 */
package com.evtetec.velmedex.core

import com.evtetec.velmedex.R

/** The string ids the shared code reads. */
object CoreStrings {
    @JvmField val deeplink_scheme = R.string.deeplink_scheme
    @JvmField val deeplinkScheme = R.string.deeplink_scheme
    /**
     * Each settings entry holds only the integer resource id; the text itself comes from the
     * resources at lookup time, so changing wording needs no change here.
     */
    @JvmField val applicationSettingsTitle = R.string.start_settings_application_settings_title
    @JvmField val notificationSettingsTitle = R.string.start_settings_notification_settings_title
    @JvmField val notificationsEnabledSubtitle = R.string.start_settings_notifications_enabled_subtitle
    @JvmField val notificationsDisabledSubtitle = R.string.start_settings_notifications_disabled_subtitle
    @JvmField val locationSettingsTitle = R.string.start_settings_location_settings_title
    @JvmField val autoPlayTitle = R.string.start_settings_auto_play_title
    @JvmField val accountSectionTitle = R.string.start_settings_account_section_title
    @JvmField val manageAccountTitle = R.string.start_settings_manage_account_title
    @JvmField val authenticationTitle = R.string.start_settings_authentication_title
    @JvmField val loginAndRegisterTitle = R.string.start_settings_login_and_register_title
    @JvmField val loginAndRegisterSubtitle = R.string.start_settings_login_and_register_subtitle
    /**
     * Holds the id of a string resource, not the parameter text itself; callers must resolve it
     * through resources before use.
     */
    @JvmField val previewEndQueryParam = R.string.start_settings_preview_end_query_param
    @JvmField val chromecastToggle = R.string.start_settings_chromecast_toggle
    @JvmField val composeSectionTitle = R.string.start_settings_compose_section_title
    @JvmField val composeVideoPlayerArticleViewer = R.string.start_settings_compose_video_player_article_viewer
    @JvmField val composeVideoPlayerHome = R.string.start_settings_compose_video_player_home
    @JvmField val composeBrowseLanding = R.string.start_settings_compose_browse_landing
    @JvmField val composeExtendedPlayer = R.string.start_settings_compose_extended_player
    @JvmField val featureSectionTitle = R.string.start_settings_feature_section_title
    @JvmField val featureImmersiveStoryTelling = R.string.start_settings_feature_immersive_story_telling
    @JvmField val featureInlineAmbient = R.string.start_settings_feature_inline_ambient
    @JvmField val featurePlayerReuse = R.string.start_settings_feature_player_reuse
    @JvmField val featurePrePlay = R.string.start_settings_feature_pre_play
    @JvmField val featureStickyVideo = R.string.start_settings_feature_sticky_video
}

/** The string-array ids the shared code reads. */
object CoreArrays {
    /**
     * The only array id exposed; the list's contents live in the array resource and are read
     * through this id.
     */
    @JvmField val deeplink_internal_list = R.array.deeplink_internal_list
}
