/*
 * Hands out the navigators that open the app's screens, one accessor per screen, all tied to the
 * single Activity given to the implementation. The interface fixes the return types that callers
 * depend on. DefaultNavigatorSubcomponent meets them by building a fresh Default navigator on
 * every call, with no caching, so two calls to the same accessor give two distinct objects. Every
 * navigator keeps a reference to the activity, so neither the subcomponent nor its navigators
 * should be kept past that activity's life; make a new subcomponent per activity.
 */
package com.evtetec.velmedex.application.injection

import android.app.Activity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.AndroidFullScreenPlayerNavigator
import com.evtetec.navigation.ArticleEntityNavigator
import com.evtetec.navigation.BlogLayoutNavigator
import com.evtetec.navigation.BrowserNavigator
import com.evtetec.navigation.EntityNavigator
import com.evtetec.navigation.EntitySelectionNavigator
import com.evtetec.navigation.ExtendedPlayerNavigator
import com.evtetec.navigation.ExternalWebViewNavigator
import com.evtetec.navigation.FollowRacesEntityNavigator
import com.evtetec.navigation.HomeNavigator
import com.evtetec.navigation.LocationSettingsNavigator
import com.evtetec.navigation.LocationTrackingNavigator
import com.evtetec.navigation.Navigator
import com.evtetec.navigation.PaywallNavigator
import com.evtetec.navigation.PhotoGalleryViewerNavigator
import com.evtetec.navigation.PodcastEntityNavigator
import com.evtetec.navigation.PodcastEpisodeNavigator
import com.evtetec.navigation.QuavoZaNavigator
import com.evtetec.navigation.RadarWebViewNavigator
import com.evtetec.navigation.SearchNavigator
import com.evtetec.navigation.SettingsNavigator
import com.evtetec.navigation.ShareNavigator
import com.evtetec.navigation.ShowEntityNavigator
import com.evtetec.navigation.TopicLayoutNavigator
import com.evtetec.navigation.ViewMoreNavigator
import com.evtetec.navigation.WeatherLocationNavigator
import com.evtetec.navigation.WelcomeScreenNavigator
import com.evtetec.velmedex.navigation.DefaultAccountNavigator
import com.evtetec.velmedex.navigation.DefaultAndroidFullScreenPlayerNavigator
import com.evtetec.velmedex.navigation.DefaultArticleEntityNavigator
import com.evtetec.velmedex.navigation.DefaultBlogLayoutNavigator
import com.evtetec.velmedex.navigation.DefaultBrowserNavigator
import com.evtetec.velmedex.navigation.DefaultEntityNavigator
import com.evtetec.velmedex.navigation.DefaultEntitySelectionNavigator
import com.evtetec.velmedex.navigation.DefaultExtendedPlayerNavigator
import com.evtetec.velmedex.navigation.DefaultExternalWebViewNavigator
import com.evtetec.velmedex.navigation.DefaultFollowRacesEntityNavigator
import com.evtetec.velmedex.navigation.DefaultHomeNavigator
import com.evtetec.velmedex.navigation.DefaultLocationSettingsNavigator
import com.evtetec.velmedex.navigation.DefaultLocationTrackingNavigator
import com.evtetec.velmedex.navigation.DefaultPaywallNavigator
import com.evtetec.velmedex.navigation.DefaultPhotoGalleryViewerNavigator
import com.evtetec.velmedex.navigation.DefaultPodcastEntityNavigator
import com.evtetec.velmedex.navigation.DefaultPodcastEpisodeNavigator
import com.evtetec.velmedex.navigation.DefaultQuavoZaNavigator
import com.evtetec.velmedex.navigation.DefaultRadarWebViewNavigator
import com.evtetec.velmedex.navigation.DefaultSearchNavigator
import com.evtetec.velmedex.navigation.DefaultSettingsNavigator
import com.evtetec.velmedex.navigation.DefaultShareNavigator
import com.evtetec.velmedex.navigation.DefaultShowEntityNavigator
import com.evtetec.velmedex.navigation.DefaultTopicLayoutNavigator
import com.evtetec.velmedex.navigation.DefaultViewMoreNavigator
import com.evtetec.velmedex.navigation.DefaultWeatherLocationNavigator
import com.evtetec.velmedex.navigation.DefaultWelcomeScreenNavigator

/** The navigators of one activity: each opens its screen from that activity. */
interface NavigatorSubcomponent {
    /**
     * The only accessor typed by the generic Navigator with its argument class rather than by a
     * dedicated interface; DefaultAccountNavigator below must therefore be a
     * Navigator<ActivityArguments.Account>.
     */
    fun accountNavigator(): Navigator<ActivityArguments.Account>
    fun articleEntityNavigator(): ArticleEntityNavigator
    fun blogLayoutNavigator(): BlogLayoutNavigator
    fun browserNavigator(): BrowserNavigator
    fun entityNavigator(): EntityNavigator
    fun entitySelectionNavigator(): EntitySelectionNavigator
    fun extendedPlayerNavigator(): ExtendedPlayerNavigator
    /**
     * Named for followed races but typed FollowRacesEntityNavigator; search by the type, not the
     * accessor name, when tracing callers.
     */
    fun followRacesNavigator(): FollowRacesEntityNavigator
    /**
     * Named fullScreenPlayerNavigator but typed AndroidFullScreenPlayerNavigator, which
     * DefaultAndroidFullScreenPlayerNavigator implements below.
     */
    fun fullScreenPlayerNavigator(): AndroidFullScreenPlayerNavigator
    fun homeNavigator(): HomeNavigator
    fun locationSettingsNavigator(): LocationSettingsNavigator
    fun locationTrackingNavigator(): LocationTrackingNavigator
    fun paywallNavigator(): PaywallNavigator
    fun photoGalleryNavigator(): PhotoGalleryViewerNavigator
    /**
     * The accessor says show while the type says entity: PodcastEntityNavigator, distinct from
     * showNavigator's ShowEntityNavigator.
     */
    fun podcastShowNavigator(): PodcastEntityNavigator
    fun podcastEpisodeNavigator(): PodcastEpisodeNavigator
    fun quavoZaNavigator(): QuavoZaNavigator
    fun radarWebViewNavigator(): RadarWebViewNavigator
    fun searchNavigator(): SearchNavigator
    fun settingsNavigator(): SettingsNavigator
    fun shareNavigator(): ShareNavigator
    /**
     * The non-podcast show page, typed ShowEntityNavigator; not to be confused with
     * podcastShowNavigator.
     */
    fun showNavigator(): ShowEntityNavigator
    fun topicNavigator(): TopicLayoutNavigator
    fun viewMoreNavigator(): ViewMoreNavigator
    fun weatherLocationNavigator(): WeatherLocationNavigator
    /**
     * Named webViewNavigator but typed ExternalWebViewNavigator; the radar has its own web view
     * navigator above.
     */
    fun webViewNavigator(): ExternalWebViewNavigator
    fun welcomeNavigator(): WelcomeScreenNavigator
}

/** The app's navigators for [activity]; the podcast player is told the app's name as its brand. */
class DefaultNavigatorSubcomponent(private val activity: Activity, private val brandName: String) : NavigatorSubcomponent {
    /**
     * Each override uses an expression body with no declared type, so its return type is the
     * concrete Default class. Callers holding a DefaultNavigatorSubcomponent see that class, and
     * callers going through the interface see only the interface type. Each call constructs a new
     * navigator.
     */
    override fun accountNavigator() = DefaultAccountNavigator(activity)
    override fun articleEntityNavigator() = DefaultArticleEntityNavigator(activity)
    override fun blogLayoutNavigator() = DefaultBlogLayoutNavigator(activity)
    override fun browserNavigator() = DefaultBrowserNavigator(activity)
    override fun entityNavigator() = DefaultEntityNavigator(activity)
    override fun entitySelectionNavigator() = DefaultEntitySelectionNavigator(activity)
    override fun extendedPlayerNavigator() = DefaultExtendedPlayerNavigator(activity)
    override fun followRacesNavigator() = DefaultFollowRacesEntityNavigator(activity)
    override fun fullScreenPlayerNavigator() = DefaultAndroidFullScreenPlayerNavigator(activity)
    override fun homeNavigator() = DefaultHomeNavigator(activity)
    override fun locationSettingsNavigator() = DefaultLocationSettingsNavigator(activity)
    override fun locationTrackingNavigator() = DefaultLocationTrackingNavigator(activity)
    override fun paywallNavigator() = DefaultPaywallNavigator(activity)
    override fun photoGalleryNavigator() = DefaultPhotoGalleryViewerNavigator(activity)
    override fun podcastShowNavigator() = DefaultPodcastEntityNavigator(activity)
    /**
     * The only call that passes brandName on; every other navigator is built from the activity
     * alone, so giving one of them another constructor argument also means adding a field to this
     * class.
     */
    override fun podcastEpisodeNavigator() = DefaultPodcastEpisodeNavigator(activity, brandName)
    override fun quavoZaNavigator() = DefaultQuavoZaNavigator(activity)
    override fun radarWebViewNavigator() = DefaultRadarWebViewNavigator(activity)
    override fun searchNavigator() = DefaultSearchNavigator(activity)
    override fun settingsNavigator() = DefaultSettingsNavigator(activity)
    override fun shareNavigator() = DefaultShareNavigator(activity)
    override fun showNavigator() = DefaultShowEntityNavigator(activity)
    override fun topicNavigator() = DefaultTopicLayoutNavigator(activity)
    override fun viewMoreNavigator() = DefaultViewMoreNavigator(activity)
    override fun weatherLocationNavigator() = DefaultWeatherLocationNavigator(activity)
    override fun webViewNavigator() = DefaultExternalWebViewNavigator(activity)
    /**
     * A new screen needs a method in the interface and a matching override here; this class does
     * not compile until every interface method is overridden.
     */
    override fun welcomeNavigator() = DefaultWelcomeScreenNavigator(activity)
}
