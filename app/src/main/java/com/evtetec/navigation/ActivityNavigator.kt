/*
 * Pairs each screen's arguments with a navigator type. Two open implementations turn arguments
 * into an Intent through a supplied factory and start it from an activity or from a fragment. The
 * factory is the only place arguments become an intent. navigate returns nothing, so anything
 * startActivity throws goes to the caller.
 */
package com.evtetec.navigation

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/** Opens the screen for the given arguments. */
interface Navigator<A : ActivityArguments> {
    /**
     * The type parameter limits each navigator to its own case; for example, a PaywallNavigator
     * accepts only Paywall arguments.
     */
    fun navigate(arguments: A)
}

/**
 * Generic arguments are erased at runtime, so Navigator<Paywall> and Navigator<Browser> share one
 * class. Each named interface here gives its screen's navigator a distinct type.
 */
interface PaywallNavigator : Navigator<ActivityArguments.Paywall>

interface BrowserNavigator : Navigator<ActivityArguments.Browser>

interface HomeNavigator : Navigator<ActivityArguments.Home>

interface LocationSettingsNavigator : Navigator<ActivityArguments.LocationSettings>

interface AndroidFullScreenPlayerNavigator : Navigator<ActivityArguments.FullScreenPlayer>

interface ArticleEntityNavigator : Navigator<ActivityArguments.ArticleEntity>

interface BlogLayoutNavigator : Navigator<ActivityArguments.BlogLayout>

interface EntityNavigator : Navigator<ActivityArguments.Entity>

interface EntitySelectionNavigator : Navigator<ActivityArguments.EntitySelection>

interface ExtendedPlayerNavigator : Navigator<ActivityArguments.ExtendedPlayer>

interface ExternalWebViewNavigator : Navigator<ActivityArguments.ExternalWebView>

interface FollowRacesEntityNavigator : Navigator<ActivityArguments.FollowRacesEntity>

interface LocationTrackingNavigator : Navigator<ActivityArguments.LocationTracking>

interface PhotoGalleryViewerNavigator : Navigator<ActivityArguments.PhotoGalleryViewer>

interface PodcastEntityNavigator : Navigator<ActivityArguments.PodcastEntity>

interface PodcastEpisodeNavigator : Navigator<ActivityArguments.PodcastEpisode>

interface QuavoZaNavigator : Navigator<ActivityArguments.QuavoZa>

interface RadarWebViewNavigator : Navigator<ActivityArguments.RadarWebView>

interface SearchNavigator : Navigator<ActivityArguments.Search>

interface SettingsNavigator : Navigator<ActivityArguments.Settings>

interface ShareNavigator : Navigator<ActivityArguments.Share>

interface ShowEntityNavigator : Navigator<ActivityArguments.ShowEntity>

interface TopicLayoutNavigator : Navigator<ActivityArguments.TopicLayout>

interface ViewMoreNavigator : Navigator<ActivityArguments.ViewMore>

interface WeatherLocationNavigator : Navigator<ActivityArguments.WeatherLocation>

interface WelcomeScreenNavigator : Navigator<ActivityArguments.WelcomeScreen>

/** Starts the activity of the intent built from the arguments. */
open class ActivityNavigator<A : ActivityArguments>(
    private val activity: Activity,
    private val intentFactory: (A) -> Intent,
) : Navigator<A> {
    // Calls intentFactory on every navigation and starts the result at once; nothing is kept
    // between calls.
    override fun navigate(arguments: A) = activity.startActivity(intentFactory(arguments))
}

/** Starts the activity of the intent built from the arguments, from a fragment. */
open class FragmentNavigator<A : ActivityArguments>(
    private val fragment: Fragment,
    private val intentFactory: (A) -> Intent,
) : Navigator<A> {
    /**
     * Starts through the fragment, so the fragment must be attached to a host. Otherwise
     * Fragment.startActivity throws IllegalStateException.
     */
    override fun navigate(arguments: A) = fragment.startActivity(intentFactory(arguments))
}
