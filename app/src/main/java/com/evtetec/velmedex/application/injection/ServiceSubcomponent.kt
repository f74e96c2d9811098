package com.evtetec.velmedex.application.injection

import com.evtetec.model.search.SearchRepository
import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import analytics.tracking.FeatureGatedAnalytics
import app.injection.AppConfig
import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.component.personalization.repository.DownloadPersonalizationRepository
import com.evtetec.following.repository.FollowRepository
import com.evtetec.following.repository.FollowUpdates
import com.evtetec.identity.core.IdentityRepository
import com.evtetec.identity.oneid.OneIdProfile
import com.evtetec.identity.oneid.RequestType
import com.evtetec.libmarketingprivacy.MarketingPrivacyService
import com.evtetec.configuration.feature.catalog.FeatureConfigurationCatalog
import com.evtetec.ui.image.ImageUrlResolver
import config.FeatureConfiguration
import experimentation.ExperimentsSource
import configuration.ConfigurationService
import preferences.EnvironmentOverrides
import preferences.RxPreferences
import preferences.UrlBuilder
import toggles.FeatureFlags

/** The app-wide object graph: the services every screen may take. */
interface ServiceSubcomponent {
    val urlBuilder: UrlBuilder
    val environment: EnvironmentOverrides
    val featureFlags: FeatureFlags
    val appConfig: AppConfig

    fun application(): Application
    fun sharedPreferences(): SharedPreferences
    fun rxPreferences(): RxPreferences
    fun telemetry(): TelemetrySubcomponent
    fun configurationService(): ConfigurationService

    /** The navigators that open the app's screens from [activity]. */
    fun navigatorSubcomponent(activity: Activity): NavigatorSubcomponent

    /** Sign-in, privacy consent and the analytics that wait for both. */
    fun getIdentityManager(): IdentityRepository<RequestType, OneIdProfile>
    fun getPrivacyConsent(): MarketingPrivacyService
    fun getAnalyticsReceivers(): FeatureConfiguration.Catalog
    fun featureGatedAnalytics(): FeatureGatedAnalytics

    /** The feature catalog (and its source), the experiments and the image URL sizing of the app's hosts. */
    fun featureCatalog(): FeatureConfigurationCatalog.Contextualized
    fun featureSource(): FeatureConfigurationCatalog.Source
    fun experiments(): ExperimentsSource
    fun imageUrlResolver(): ImageUrlResolver

    /** The five design and feature toggles, read from the environment overrides and flags. */
    fun isWatchDesignEnabled(): Boolean
    fun isTypeRampEnabled(): Boolean
    fun isVertsEnabled(): Boolean
    fun isHomeRedesignEnabled(): Boolean
    fun isOnboardingEnabled(): Boolean

    /** The user's bookmarks and follows, kept by the host's preferences and follow APIs. */
    fun bookmarkRepository(): BookmarkRepository
    fun followingRepository(): FollowRepository
    fun followingService(): FollowUpdates

    /** Content downloads, one at a time per content item. */
    fun downloadPersonalizationRepository(): DownloadPersonalizationRepository

    /** Search results from the host's search API. */
    fun searchRepository(): SearchRepository

    /** The entity pages' layouts, the topic search and the browse landing. */
    fun entityLayouts(): com.evtetec.velmedex.entity.layout.EntityLayoutModule

    /** The card actions over the user's list, follows, progress and downloads, as the feed's cards have them. */
    fun cardPersonalization(): com.evtetec.prinotia.viewmodel.PrinoTiaPersonalization

    /** Photos and galleries by id from the host's photo and gallery APIs, as the full-screen gallery reads them. */
    fun imageGalleryRepository(): com.evtetec.model.core.repository.ImageGalleryRepository
}
