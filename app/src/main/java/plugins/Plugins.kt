package plugins

import analytics.InteractionHandlers
import analytics.LaunchInteractions
import analytics.tracking.AnalyticsEventHandlers
import analytics.tracking.createEventMappings

/** The bus registrations of the app's analytics: browse, launch, search, session and playback events. */
fun defaultPlugins(): Set<Any> =
    InteractionHandlers.allHandlers() +
        LaunchInteractions.createHandlers() +
        analytics.allHandlers() +
        AnalyticsEventHandlers.createHandlers() +
        createEventMappings()
