/*
 * Lists every screen the app can open as one sealed hierarchy, each case carrying what that screen
 * needs, so a when over it can cover every case. Objects stand for screens that need no input.
 * Data classes compare by value. Identity holds a lambda, so two Identity values with the same
 * screen are equal only if they share the same onFailure function object.
 */
package com.evtetec.navigation

import com.evtetec.gallery.data.ImageAsset

/** The screens the app navigates to, with what each needs. */
sealed class ActivityArguments {
    /** The sign-in SDK's account screens: the account's profile update, or the [screen] an account link names. */
    data class Account(val screen: Identity.Screen = Identity.Screen.PROFILE_UPDATE) : ActivityArguments()

    /**
     * Only entityId is required; title defaults to null.
     */
    data class ArticleEntity(val entityId: String, val title: String? = null) : ActivityArguments()

    data class BlogLayout(val url: String, val title: String? = null) : ActivityArguments()

    data class Browser(val url: String) : ActivityArguments()

    data class Entity(val entityId: String, val title: String? = null) : ActivityArguments()

    data object EntitySelection : ActivityArguments()

    /**
     * Only videoId is required. Without other arguments, autoPlay is true, playerSync is false and
     * every other field is null.
     */
    data class ExtendedPlayer(
        val videoId: String,
        val playlistId: String? = null,
        val startType: String? = null,
        val containerId: String? = null,
        val containerByline: String? = null,
        val playerSync: Boolean = false,
        val title: String? = null,
        val autoPlay: Boolean = true,
        val source: String? = null,
    ) : ActivityArguments()

    /**
     * Only url is required; contentType, pageName and section default to null.
     */
    data class ExternalWebView(
        val url: String,
        val title: String? = null,
        val contentType: String? = null,
        val pageName: String? = null,
        val section: String? = null,
    ) : ActivityArguments()

    data object FollowRacesEntity : ActivityArguments()

    data class FullScreenPlayer(val mediaId: String, val mediaType: String? = null) : ActivityArguments()

    /**
     * initialTab defaults to null when the caller names no tab.
     */
    data class Home(val initialTab: String? = null) : ActivityArguments()

    /** Sign-in screens of the identity library; onFailure runs when one fails (not on cancel). */
    data class Identity(val screen: Screen, val onFailure: () -> Unit = {}) : ActivityArguments() {
        enum class Screen { LOGIN, REGISTER, PROFILE_UPDATE }
    }

    data object LocationSettings : ActivityArguments()

    data object LocationTracking : ActivityArguments()

    data class Paywall(val variant: Variant) : ActivityArguments() {
        enum class Variant { Annual, Monthly }
    }

    /**
     * index defaults to 0, the first of imageAssets, and both header and footer default to shown.
     * For example, PhotoGalleryViewer(assets) starts at the first asset with header and footer
     * visible.
     */
    data class PhotoGalleryViewer(
        val imageAssets: List<ImageAsset>,
        val index: Int = 0,
        val hideHeader: Boolean = false,
        val hideFooter: Boolean = false,
    ) : ActivityArguments()

    data class PodcastEntity(val id: String) : ActivityArguments()

    data class PodcastEpisode(val id: String) : ActivityArguments()

    data object QuavoZa : ActivityArguments()

    data class RadarWebView(val url: String, val title: String? = null) : ActivityArguments()

    data object Search : ActivityArguments()

    data object Settings : ActivityArguments()

    data class Share(val url: String, val title: String? = null) : ActivityArguments()

    data class ShowEntity(val id: String) : ActivityArguments()

    data class TopicLayout(val id: String) : ActivityArguments()

    data class ViewMore(val id: String) : ActivityArguments()

    data object WeatherLocation : ActivityArguments()

    data object WelcomeScreen : ActivityArguments()
}
