/*
 * Builds the feature's handlers, sources and trackers from the flags and components passed in.
 * Most methods construct a new object per call, but provideServiceComponent returns the
 * sessionComponent that the ApplicationComponent already holds. The media-player section works
 * with a curried mapper from a content class to an id-to-reference function. The playback
 * providers apply that mapper to AudioItem or VideoItem, so each provider reports player ids as
 * references of one fixed class.
 */
package jb

import app.injection.ApplicationComponent
import app.media2.VideoItem
import app.retry.FollowTypeResolver
import eh.ComponentHandler
import eh.DefaultComponentHandler
import eh.DefaultStatusHandler
import eh.EmptyComponentHandler
import eh.EmptyComponentHandlerImpl
import eh.FeatureToggle
import eh.FollowCountSource
import eh.FollowHandler
import eh.NavigationHandler
import eh.PlaybackStatusHandler
import eh.RecommendationsSource
import eh.StatusHandler
import eh.TrackingHandler
import fb.DefaultTrackingHandler
import fw.AudioItem
import jt.MediaPlayerInstanceHolder
import lw.ContentReference
import u9.AnalyticsTrackerImpl
import u9.DefaultComponentHandlerImpl
import u9.DefaultFeatureToggle
import vy.ComponentDataValue

class FeatureModule {

    companion object {
        /**
         * Returns a closure over type, and every call of it makes a new reference. For example,
         * referenceMapper(AudioItem::class.java)("42") gives Keyed(AudioItem class, "42").
         */
        private fun referenceMapper(type: Class<*>): (String) -> ContentReference.Keyed {
            return { createReference(type, it) }
        }

        private fun createReference(type: Class<*>, id: String): ContentReference.Keyed {
            return ContentReference.Keyed(type, id)
        }
    }

    /**
     * The flag is passed to AnalyticsTrackerImpl unchanged.
     */
    fun provideAnalyticsTracker(detachPlayerOnPause: Boolean): ComponentDataValue.AnalyticsTracker =
        AnalyticsTrackerImpl(detachPlayerOnPause)

    fun provideEmptyComponentHandler(): EmptyComponentHandler = EmptyComponentHandlerImpl()

    fun provideDefaultComponentHandler(): DefaultComponentHandler = DefaultComponentHandlerImpl()

    fun provideFeatureToggle(debugAllowed: Boolean): FeatureToggle =
        DefaultFeatureToggle(debugAllowed)

    //region Activity
    fun provideBookmarkHandler(serviceSubcomponent: ApplicationComponent): ComponentHandler =
        BookmarkComponentHandler(serviceSubcomponent.dispatchers)

    /**
     * Passes the component's eventBus and deviceInfo, in that order, as FollowComponentHandler's
     * two repository arguments. typeAdapter becomes the follow type resolver.
     */
    fun provideFollowHandler(serviceSubcomponent: ApplicationComponent, typeAdapter: FollowTypeResolver): FollowHandler =
        FollowComponentHandler(serviceSubcomponent.eventBus, serviceSubcomponent.deviceInfo, typeAdapter)

    /**
     * Takes the same two component members, in the same order, as provideFollowHandler.
     */
    fun provideFollowCountProvider(serviceSubcomponent: ApplicationComponent): FollowCountSource =
        FollowCountProvider(serviceSubcomponent.eventBus, serviceSubcomponent.deviceInfo)

    /**
     * No new object is made here; callers share the component's existing sessionComponent.
     */
    fun provideServiceComponent(serviceSubcomponent: ApplicationComponent): RecommendationsSource =
        serviceSubcomponent.sessionComponent

    /**
     * Navigation is always backed by NavigationUnavailableHandler.
     */
    fun provideNavigationHandler(): NavigationHandler = NavigationUnavailableHandler()

    fun provideStatusHandler(): StatusHandler = DefaultStatusHandler()

    fun provideTrackingHandler(): TrackingHandler = DefaultTrackingHandler()
    //endregion

    //region Media Players
    fun classToReferenceFunction(): Function1<Class<*>, Function1<String, ContentReference.Keyed>> =
        ::referenceMapper

    /**
     * The mapper is applied to AudioItem once, when the provider is built, so every media id this
     * provider reports becomes an AudioItem-typed reference.
     */
    fun providePlaybackStatusProvider(
        mediaPlayerInstanceHolder: MediaPlayerInstanceHolder,
        contentReference: Function1<Class<*>, Function1<String, ContentReference.Keyed>>
    ): PlaybackStatusHandler =
        PlaybackStatusProvider(
            contentReference(AudioItem::class.java),
            mediaPlayerInstanceHolder
        )

    /**
     * Same as the audio provider and using the same holder, but the references are typed with
     * VideoItem.
     */
    fun providePlaybackStatusProviderForVideo(
        mediaPlayerInstanceHolder: MediaPlayerInstanceHolder,
        contentReference: Function1<Class<*>, Function1<String, ContentReference.Keyed>>
    ): PlaybackStatusHandler =
        PlaybackStatusProvider(
            contentReference(VideoItem::class.java),
            mediaPlayerInstanceHolder
        )
    //endregion
}
