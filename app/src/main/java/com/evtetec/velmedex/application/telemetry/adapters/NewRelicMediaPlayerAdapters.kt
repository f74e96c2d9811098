/*
 * Ends the signpost keyed by the media event's id once the player initializes, after first logging
 * videoStarted on it. This is the same raw-id key under which the extended player adapters open
 * their single signpost.
 */
package com.evtetec.velmedex.application.telemetry.adapters

import com.evtetec.breadcrumb.Signpost
import com.evtetec.dtci.cuento.telx.media.events.MediaEvent
import com.evtetec.telx.MParticleEventAdapter
import com.evtetec.telx.newrelicdirect.NewRelicDirectReceiver

fun createNewRelicPlayerInitializeEventAdapter() =
    MParticleEventAdapter(
        MediaEvent.PlayerInitialize::class.java,
        NewRelicDirectReceiver::class.java,
        { event, _, receiver ->
            event.id?.let { videoId ->
                receiver.addEvent(videoId, "videoStarted")
                // A null event id skips both calls.
                receiver.endSignpost(videoId, Signpost.Result.Success)
            }
        }
    )

fun createMediaPlayerAdapters(): Set<MParticleEventAdapter<*, *>> =
    setOf(
        createNewRelicPlayerInitializeEventAdapter()
    )
