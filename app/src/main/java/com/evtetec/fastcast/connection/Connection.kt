package com.evtetec.fastcast.connection

import com.evtetec.fastcast.common.ReductionFactory
import com.evtetec.fastcast.common.TriggerDelay
import com.evtetec.fastcast.messages.incoming.ServerMessage
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import okhttp3.WebSocket

/** What happens to a connection. */
sealed class ConnectionAction {
    /** Someone wants the connection. */
    object Connecting : ConnectionAction()

    /** [webSocket] is open and has no session yet (again, when the session answer is late). */
    data class SocketOpened(val webSocket: WebSocket) : ConnectionAction()

    /** [message] came in on [webSocket]. */
    data class Received(val webSocket: WebSocket, val message: ServerMessage) : ConnectionAction()

    /** The socket could not be opened, failed or was closed by the service. */
    object Failed : ConnectionAction()

    /** Nobody wants the connection any more. */
    object Disposed : ConnectionAction()
}

/** What the connection does after a change. */
sealed class ConnectionEffect {
    /** Drops the socket and any pending work. */
    object Cancel : ConnectionEffect()

    /** Sends the connect message on [webSocket] and checks back after the delay. */
    data class SocketOpened(val webSocket: WebSocket) : ConnectionEffect()

    /** Hands [message] to the message handler, which reports what follows. */
    data class Send(val message: ServerMessage) : ConnectionEffect()

    /** The session [sessionId] runs on [webSocket]. */
    data class SessionStarted(val webSocket: WebSocket, val sessionId: String) : ConnectionEffect()

    /** Opens a fresh socket in place of any old one. */
    object Disconnect : ConnectionEffect()

    /** The connection is idle. */
    object Reset : ConnectionEffect()

    /** The connection is closed for good. */
    object Closed : ConnectionEffect()

    /** An update for the subscribers. */
    data class MessageReceived(val message: ServerMessage) : ConnectionEffect()
}

/** Where a connection stands. */
sealed class ConnectionModel {
    /** Nothing asked yet. */
    object Initial : ConnectionModel()

    /** A socket is being opened. */
    object Opening : ConnectionModel()

    /** [webSocket] is open; the connect message went out. */
    data class AwaitingSession(val webSocket: WebSocket) : ConnectionModel()

    /** The session [sessionId] runs on [webSocket]. */
    data class Connected(val webSocket: WebSocket, val sessionId: String) : ConnectionModel()

    /** No socket; the message handler decides when to connect again. */
    object Waiting : ConnectionModel()

    object Closed : ConnectionModel()
}

/**
 * The connection's rules: one socket at a time, a session before any update, a refused session or
 * a lost socket handed to the message handler, and frames of a socket no longer in use ignored.
 */
class ConnectionReducer : ReductionFactory<ConnectionAction, ConnectionModel, ConnectionEffect> {
    override fun reduce(state: ConnectionModel, event: ConnectionAction): Pair<ConnectionModel, List<ConnectionEffect>>? =
        when (event) {
            ConnectionAction.Connecting -> when (state) {
                ConnectionModel.Initial, ConnectionModel.Waiting, ConnectionModel.Closed ->
                    ConnectionModel.Opening to listOf(ConnectionEffect.Disconnect)
                else -> null
            }
            is ConnectionAction.SocketOpened -> when {
                state == ConnectionModel.Opening || (state is ConnectionModel.AwaitingSession && state.webSocket == event.webSocket) ->
                    ConnectionModel.AwaitingSession(event.webSocket) to listOf(ConnectionEffect.SocketOpened(event.webSocket))
                else -> null
            }
            is ConnectionAction.Received -> received(state, event)
            ConnectionAction.Failed -> when (state) {
                ConnectionModel.Opening, is ConnectionModel.AwaitingSession, is ConnectionModel.Connected ->
                    ConnectionModel.Waiting to listOf(ConnectionEffect.Reset, ConnectionEffect.Send(ServerMessage.RECONNECT))
                else -> null
            }
            ConnectionAction.Disposed ->
                if (state == ConnectionModel.Closed) null
                else ConnectionModel.Closed to listOf(ConnectionEffect.Cancel, ConnectionEffect.Closed)
        }

    private fun received(state: ConnectionModel, event: ConnectionAction.Received): Pair<ConnectionModel, List<ConnectionEffect>>? {
        val message = event.message
        return when {
            state is ConnectionModel.AwaitingSession && state.webSocket == event.webSocket && message.isSessionAnswer ->
                if (message.isSessionGranted) {
                    val sessionId = message.sid!!
                    ConnectionModel.Connected(event.webSocket, sessionId) to
                        listOf(ConnectionEffect.SessionStarted(event.webSocket, sessionId))
                } else {
                    ConnectionModel.Waiting to listOf(ConnectionEffect.Reset, ConnectionEffect.Send(message))
                }
            state is ConnectionModel.Connected && state.webSocket == event.webSocket && message.isUpdate ->
                state to listOf(ConnectionEffect.MessageReceived(message))
            (state is ConnectionModel.AwaitingSession && state.webSocket == event.webSocket ||
                state is ConnectionModel.Connected && state.webSocket == event.webSocket) && message.isReconnect ->
                ConnectionModel.Waiting to listOf(ConnectionEffect.Reset, ConnectionEffect.Send(message))
            else -> null
        }
    }
}

/** Handles a message the connection can't handle itself; reports what follows to [report]. */
fun interface MessageHandler {
    fun handle(message: ServerMessage, report: (ConnectionAction) -> Unit): Disposable
}

/** Connects again after [delay], whatever the message. */
class ReconnectMessageHandler(private val delay: TriggerDelay) : MessageHandler {
    override fun handle(message: ServerMessage, report: (ConnectionAction) -> Unit): Disposable =
        Observable.timer(delay.duration, delay.timeUnit).subscribe { report(ConnectionAction.Connecting) }
}

/** The waits of a connection's retries after errors, in milliseconds. */
class Backoff(private val minDelay: Long, private val maxDelay: Long) {
    fun minDelay() = minDelay

    fun maxDelay() = maxDelay
}

/**
 * A connection's settings: how long to wait for a session answer before sending the connect
 * message again, the handler of refused sessions and lost sockets, and the retry waits.
 */
class ConnectionOptions(
    private val delay: TriggerDelay = TriggerDelay(5, TimeUnit.SECONDS),
    private val messageHandler: MessageHandler = ReconnectMessageHandler(TriggerDelay(2, TimeUnit.SECONDS)),
    private val backoff: Backoff = Backoff(1_000, 60_000),
) {
    fun delay() = delay

    fun messageHandler() = messageHandler

    fun backoff() = backoff
}

/** Closes the socket held here, if any, and forgets it. */
internal fun AtomicReference<WebSocket>.dispose() {
    getAndSet(null)?.close(NORMAL_CLOSURE, null)
}

/** Runs [action] when the subscriber goes. */
internal fun <T : Any> Observable<T>.onDispose(action: () -> Unit): Observable<T> = doOnDispose(action)

private const val NORMAL_CLOSURE = 1000
