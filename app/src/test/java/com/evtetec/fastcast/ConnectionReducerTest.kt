/*
 * Checks ConnectionReducer by passing it a model and an action and comparing the result, which is
 * a pair of next model and effect list, or null when the action is ignored. Real OkHttp sockets
 * serve only as identities, so the tests can tell the current socket from a stale one.
 */
package com.evtetec.fastcast

import com.evtetec.fastcast.connection.ConnectionAction
import com.evtetec.fastcast.connection.ConnectionEffect
import com.evtetec.fastcast.connection.ConnectionModel
import com.evtetec.fastcast.connection.ConnectionReducer
import com.evtetec.fastcast.messages.incoming.ServerMessage
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ConnectionReducerTest {
    private val reducer = ConnectionReducer()
    /**
     * Each call opens a new, distinct socket. The tests use sockets only to match an action to the
     * model's socket, never to exchange data.
     */
    private fun socket() = OkHttpClient().newWebSocket(Request.Builder().url("ws://127.0.0.1:1/").build(), object : WebSocketListener() {})

    @Test
    fun onlyTheCurrentSocketsSessionAnswerStartsASessionAndUpdatesWaitForIt() {
        val current = socket()
        val old = socket()
        val awaiting = ConnectionModel.AwaitingSession(current)
        val granted = ServerMessage("C", sid = "s1", rc = 200)
        val update = ServerMessage("P", tc = "top", pl = "{}")

        // A session grant from a socket other than the awaited one yields null, so a stale socket
        // cannot start a session.
        assertNull(reducer.reduce(awaiting, ConnectionAction.Received(old, granted)))
        // A publish message that arrives before the grant is also ignored while the model awaits a
        // session.
        assertNull(reducer.reduce(awaiting, ConnectionAction.Received(current, update)))
        assertEquals(
            ConnectionModel.Connected(current, "s1") to listOf(ConnectionEffect.SessionStarted(current, "s1")),
            reducer.reduce(awaiting, ConnectionAction.Received(current, granted)),
        )
        // Once connected, the same message is passed on as a MessageReceived effect; only the
        // effect list is compared here.
        assertEquals(
            listOf(ConnectionEffect.MessageReceived(update)),
            reducer.reduce(ConnectionModel.Connected(current, "s1"), ConnectionAction.Received(current, update))?.second,
        )
    }

    @Test
    fun aRefusedSessionOrALostSocketGoesToTheHandlerAndOnlyAnIdleConnectionOpensAgain() {
        val current = socket()
        val refused = ServerMessage("C", rc = 403)
        // The refusal code 403 drops the model to Waiting, emits Reset and then forwards the
        // refusal itself through Send.
        assertEquals(
            ConnectionModel.Waiting to listOf(ConnectionEffect.Reset, ConnectionEffect.Send(refused)),
            reducer.reduce(ConnectionModel.AwaitingSession(current), ConnectionAction.Received(current, refused)),
        )
        // A failure while connected also resets, but sends the RECONNECT message in place of a
        // server reply.
        assertEquals(
            listOf(ConnectionEffect.Reset, ConnectionEffect.Send(ServerMessage.RECONNECT)),
            reducer.reduce(ConnectionModel.Connected(current, "s1"), ConnectionAction.Failed)?.second,
        )
        // Connecting from Waiting emits Disconnect, while Connecting on a live connection is
        // ignored and gives null.
        assertEquals(listOf(ConnectionEffect.Disconnect), reducer.reduce(ConnectionModel.Waiting, ConnectionAction.Connecting)?.second)
        assertNull(reducer.reduce(ConnectionModel.Connected(current, "s1"), ConnectionAction.Connecting))
        // Disposing a live connection emits Cancel before Closed; the order of the list is part of
        // the assertion.
        assertEquals(
            listOf(ConnectionEffect.Cancel, ConnectionEffect.Closed),
            reducer.reduce(ConnectionModel.Connected(current, "s1"), ConnectionAction.Disposed)?.second,
        )
    }
}
