/*
 * Turns extended player telemetry events into NewRelicDirectReceiver signposts and events, with
 * each handler reading the first ExtendedPlayerContext found in the context chain. The initialize
 * event opens two signposts: a single one keyed by the current video id, and a list one keyed by
 * "EPE:" plus the first entry of videoIds. Later events attach to those same keys. Play-video and
 * playlist-load add named events to them, and back closes the single signpost as abandoned and the
 * list one as a success. When the context, the id or the id list is missing or empty, that step is
 * skipped.
 */
package com.evtetec.velmedex.application.telemetry.adapters

import com.evtetec.velmedex.application.telemetry.beginSignpostWithStandardAttributes
import com.evtetec.velmedex.extendedplayer.event.ExtendedPlayerBackEvent
import com.evtetec.velmedex.extendedplayer.event.ExtendedPlayerInitializeEvent
import com.evtetec.velmedex.extendedplayer.event.ExtendedPlayerPlayVideoEvent
import com.evtetec.velmedex.extendedplayer.event.ExtendedPlayerPlaylistLoadEvent
import com.evtetec.velmedex.extendedplayer.injection.ExtendedPlayerContext
import com.evtetec.breadcrumb.Signpost
import com.evtetec.telx.MParticleEventAdapter
import com.evtetec.telx.TelxContextChain
import com.evtetec.telx.newrelicdirect.NewRelicDirectReceiver

/**
 * Builds the name of the extended player list signpost: "EPE:" followed by the video id.
 */
private fun String.formatEpeTag():String = "EPE:$this"

/**
 * Opens the single signpost before the list signpost, and both take their keys from the same
 * ExtendedPlayerContext.
 */
fun createNewRelicExtendedPlayerInitializeEventAdapter():
        MParticleEventAdapter<ExtendedPlayerInitializeEvent, NewRelicDirectReceiver> =
    MParticleEventAdapter(
        ExtendedPlayerInitializeEvent::class.java,
        NewRelicDirectReceiver::class.java,
        { _, context, receiver ->
            openEPESingleSignpost(context, receiver)
            openEPEListSignpost(context, receiver)
        }
    )

fun createNewRelicExtendedPlayerBackEventAdapter():
        MParticleEventAdapter<ExtendedPlayerBackEvent, NewRelicDirectReceiver> =
    MParticleEventAdapter(
        ExtendedPlayerBackEvent::class.java,
        NewRelicDirectReceiver::class.java,
        { _, context, receiver ->

            //close the single signposts
            context
                .asSequence()
                .filterIsInstance<ExtendedPlayerContext>()
                .firstOrNull()
                ?.videoId
                ?.let { videoId ->
                    receiver.endSignpost(videoId, Signpost.Result.Abandon("back button"))
                }

            //then close the list
            context
                .asSequence()
                .filterIsInstance<ExtendedPlayerContext>()
                .firstOrNull()
                ?.videoIds
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    // List.toString gives the bracketed form, so listOf("v1", "v2") becomes "[v1,
                    // v2]".
                    val videoIds = it.toString()
                    val videoId = it.first()
                    // Rebuilds the list key the same way openEPEListSignpost does, so a first id
                    // of "v1" targets "EPE:v1".
                    val videoIdTag = videoId.formatEpeTag()
                    // The full id list is attached as the videoIDs attribute before the list
                    // signpost is ended.
                    receiver.putAttributes(videoIdTag, mapOf("videoIDs" to videoIds))
                    receiver.endSignpost(videoIdTag, Signpost.Result.Success)
                }
        }
    )

fun createNewRelicExtendedPlayerPlayVideoEventAdapter():
        MParticleEventAdapter<ExtendedPlayerPlayVideoEvent, NewRelicDirectReceiver> =
    MParticleEventAdapter(
        ExtendedPlayerPlayVideoEvent::class.java,
        NewRelicDirectReceiver::class.java,
        { _, context, receiver ->

            //get videoIds
            val videoIds = context
                .asSequence()
                .filterIsInstance<ExtendedPlayerContext>()
                .firstOrNull()
                ?.videoIds
                ?: emptyList()
            //get current videoId
            val videoId = context
                .asSequence()
                .filterIsInstance<ExtendedPlayerContext>()
                .firstOrNull()
                ?.videoId
            // The change is logged on the list signpost, which is keyed by the first id, not on
            // the single signpost of the video now playing.
            if (videoIds.isNotEmpty()) {
                receiver.addEvent(videoIds.first().formatEpeTag(), "changeVideo:$videoId")
            }
        }
    )

fun createNewRelicExtendedPlayerPlaylistLoadEventAdapter():
        MParticleEventAdapter<ExtendedPlayerPlaylistLoadEvent, NewRelicDirectReceiver> =
    MParticleEventAdapter(
        ExtendedPlayerPlaylistLoadEvent::class.java,
        NewRelicDirectReceiver::class.java,
        { _, context, receiver ->
            context
                .asSequence()
                .filterIsInstance<ExtendedPlayerContext>()
                .firstOrNull()
                ?.videoId
                ?.let {
                    // Uses the raw video id as the key, so the event lands on the single signpost
                    // opened at initialize.
                    receiver.addEvent(it, "playlistDidLoad")
                }
        }
    )

/**
 * Bundles the four extended player adapters so the caller can register them together.
 */
fun createExtendedPlayerAdapters(): Set<MParticleEventAdapter<*, *>> =
    setOf(
        createNewRelicExtendedPlayerInitializeEventAdapter(),
        createNewRelicExtendedPlayerPlaylistLoadEventAdapter(),
        createNewRelicExtendedPlayerBackEventAdapter(),
        createNewRelicExtendedPlayerPlayVideoEventAdapter()
    )

private fun openEPEListSignpost(
    context: TelxContextChain,
    receiver: NewRelicDirectReceiver
) {
    val videoIds = context
        .asSequence()
        .filterIsInstance<ExtendedPlayerContext>()
        .firstOrNull()
        ?.videoIds
        ?: emptyList()
    // With no ids, no list signpost is opened, and the back and play-video handlers also skip
    // their list steps.
    if (videoIds.isNotEmpty()) {
        val videoId = videoIds.first().formatEpeTag()
        receiver.beginSignpostWithStandardAttributes(context,videoId,"Signpost","epe")
    }
}

private fun openEPESingleSignpost(
    context: TelxContextChain,
    receiver: NewRelicDirectReceiver
) {
    context
        .asSequence()
        .filterIsInstance<ExtendedPlayerContext>()
        .firstOrNull()
        ?.videoId
        ?.let { videoId ->
            receiver.beginSignpostWithStandardAttributes(context,videoId,"Signpost","epe") {
                // Inside the attribute builder lambda, the single signpost also records its video
                // id as the videoID attribute.
                this["videoID"] = videoId
            }
            // Logged only after the signpost has been begun under the same key.
            receiver.addEvent(videoId, "viewDidLoad")
        }
}
