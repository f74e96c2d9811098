package plugins

import analytics.InteractionHandlers
import analytics.LaunchInteractions
import analytics.tracking.AnalyticsEventHandlers
import analytics.tracking.createEventMappings
import com.evtetec.velmedex.application.telemetry.adapters.createExtendedPlayerAdapters
import com.evtetec.velmedex.application.telemetry.adapters.createMediaPlayerAdapters
import com.evtetec.velmedex.application.telemetry.adapters.createNewRelicPrinoTiaLoadSignpostAdapters

/**
 * The bus registrations: analytics of browse, launch, search, session and playback events, and the
 * performance signposts of the players and of the feed's loads.
 */
fun defaultPlugins(): Set<Any> =
    InteractionHandlers.allHandlers() +
        LaunchInteractions.createHandlers() +
        analytics.allHandlers() +
        AnalyticsEventHandlers.createHandlers() +
        createEventMappings() +
        createMediaPlayerAdapters() +
        createExtendedPlayerAdapters() +
        createNewRelicPrinoTiaLoadSignpostAdapters()
