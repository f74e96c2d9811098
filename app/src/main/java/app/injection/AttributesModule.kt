/*
 * Assembles sets of attribute sources, plugins, initializers and trackers, plus the builder
 * function that provideContextChainMapper supplies for provideApplicationAttributes. Each set is
 * built with Kotlin set union, so an element returned by several groups appears once, and earlier
 * groups keep their place first.
 */
package app.injection

import android.app.Application
import appattributes.applicationAttributes
import appattributes.platformAttributes
import attributes.contentAttributes
import attributes.deviceAttributes
import attributes.localeAttributes
import attributes.mediaAttributes
import attributes.navigationAttributes
import attributes.notificationAttributes
import attributes.playbackAttributes
import attributes.screenAttributes
import attributes.sessionAttributes
import attributes.userAttributes
import chains.contextSequenceOf
import contexts.ContextChain
import com.evtetec.helper.app.StringHelper
import initializers.defaultInitializers
import plugins.defaultPlugins
import startup.startupInitializers
import tracking.defaultTrackers
import tracking.extraTrackers
import tracking.primaryTracker

class AttributesModule {

    fun providePluginSet(): Set<Any> = defaultPlugins()

    /**
     * Union of eleven attribute groups; the same builder function goes to both
     * applicationAttributes and platformAttributes, and stringHelper reaches only
     * localeAttributes.
     */
    fun provideApplicationAttributes(
        applicationAttributesBuilder: (ContextChain) -> Sequence<*>,
        stringHelper: StringHelper
    ): Set<Any> = screenAttributes() +
            sessionAttributes() +
            userAttributes() +
            deviceAttributes() +
            applicationAttributes(applicationAttributesBuilder) +
            platformAttributes(applicationAttributesBuilder) +
            localeAttributes(stringHelper) +
            contentAttributes() +
            mediaAttributes() +
            navigationAttributes() +
            playbackAttributes()

    /**
     * Wraps contextSequenceOf as a function value of the builder type that
     * provideApplicationAttributes takes.
     */
    fun provideContextChainMapper(): (ContextChain) -> Sequence<*> = { contextChain ->
        contextSequenceOf(contextChain)
    }

    /**
     * Joins default initializers, notification attributes built from the component's notification
     * channel, and startup initializers that take the application; duplicates across groups
     * collapse to one entry.
     */
    fun provideServiceInitializers(
        application: Application,
        serviceSubcomponent: ApplicationComponent
    ): Set<Any> = defaultInitializers() + notificationAttributes(serviceSubcomponent.notificationChannel) + startupInitializers(application)

    /**
     * Union of the tracker groups; a tracker present in several groups appears once.
     */
    fun provideTrackingSet(): Set<Any> = defaultTrackers() + extraTrackers() + primaryTracker()
}
