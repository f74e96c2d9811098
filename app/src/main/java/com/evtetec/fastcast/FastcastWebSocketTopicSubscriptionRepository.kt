/*
 * Turns one shared WebSocketConnection into per-topic streams of TopicUpdate. Connection states
 * pass through states, which records the current Connected session, clears it on Idle or Closed,
 * and shares one upstream among all topic streams. Each stream sends a subscribe frame for its
 * topic on every Connected state, and also when it subscribes if a session already exists. It
 * keeps only update frames for its topic and sends an unsubscribe frame when disposed.
 */
package com.evtetec.fastcast

import com.evtetec.fastcast.common.TriggerDelay
import com.evtetec.fastcast.connection.ConnectionOptions
import com.evtetec.fastcast.connection.WebSocketConnection
import com.evtetec.fastcast.connection.killswitch.ConnectionKillSwitch
import com.evtetec.fastcast.messages.incoming.ServerMessage
import com.evtetec.fastcast.messages.outgoing.SubscribeMessage
import com.evtetec.fastcast.messages.outgoing.UnsubscribeMessage
import com.evtetec.fastcast.serverdetails.WebSocketServerDetailsRepository
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The updates of topics over one socket of [profile]: the socket opens with the first topic asked
 * for and closes when the last subscriber goes. Each subscriber's topic is subscribed on every
 * session the socket gets (again after a reconnect) and left when the subscriber goes.
 */
class FastcastWebSocketTopicSubscriptionRepository internal constructor(
    private val connection: WebSocketConnection,
    moshi: Moshi,
) {
    constructor(
        profile: String,
        serverDetailsRepository: WebSocketServerDetailsRepository,
        okHttpClient: OkHttpClient,
        killSwitch: ConnectionKillSwitch,
        options: ConnectionOptions = ConnectionOptions(),
    ) : this(
        WebSocketConnection(profile, options, serverDetailsRepository, okHttpClient, MOSHI, killSwitch),
        MOSHI,
    )

    private val subscribeAdapter = moshi.adapter(SubscribeMessage::class.java)
    private val unsubscribeAdapter = moshi.adapter(UnsubscribeMessage::class.java)

    @Volatile
    private var session: WebSocketConnection.ConnectionState.Connected? = null

    /**
     * The doOnNext sits before share, so it runs once per state and has updated session before any
     * topic stream sees that state.
     */
    private val states = connection.events
        .doOnNext { state ->
            when (state) {
                is WebSocketConnection.ConnectionState.Connected -> session = state
                WebSocketConnection.ConnectionState.Idle, WebSocketConnection.ConnectionState.Closed -> session = null
                is WebSocketConnection.ConnectionState.Message -> Unit
            }
        }
        .share()

    /**
     * The topic must equal the frame's tc exactly; buildTopic gives the form without surrounding
     * blanks and slashes.
     */
    fun subscribeToTopic(topic: String): Observable<TopicUpdate> = states
        .doOnNext { if (it is WebSocketConnection.ConnectionState.Connected) subscribe(it, topic) }
        .ofType(WebSocketConnection.ConnectionState.Message::class.java)
        .map { it.actual }
        .filter { it.isUpdate && it.tc == topic }
        .map { it.toTopicUpdate() }
        .doOnSubscribe { session?.let { subscribe(it, topic) } }
        .doOnDispose {
            // Nothing is sent when no session is current; otherwise the current session's id is
            // used.
            session?.let { it.webSocket.send(unsubscribeAdapter.toJson(UnsubscribeMessage(it.sessionId, topic))) }
        }

    private fun subscribe(session: WebSocketConnection.ConnectionState.Connected, topic: String) {
        session.webSocket.send(subscribeAdapter.toJson(SubscribeMessage(session.sessionId, topic)))
    }

    /**
     * A missing id reads as 0 and a missing or unknown type as PUSH; the type matches ignoring
     * case, so "checkpoint" gives CHECKPOINT.
     */
    private fun ServerMessage.toTopicUpdate() = TopicUpdate(
        mid ?: 0,
        tc.orEmpty(),
        TopicUpdate.Payload(
            TopicUpdate.Payload.Type.values().firstOrNull { it.name.equals(type, ignoreCase = true) }
                ?: TopicUpdate.Payload.Type.PUSH,
            pl.orEmpty(),
        ),
    )

    companion object {
        // Used by the public constructor for both the connection and the frame adapters; the
        // reflection factory lets Moshi build Kotlin data classes.
        private val MOSHI: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

        /** How long the socket stays open with no screen of the app in front. */
        val KILL_DELAY = TriggerDelay(30, TimeUnit.SECONDS)
    }
}
