/*
 * Keeps one websocket session for a profile alive, running every change through a reducer-backed
 * store whose effects open, cancel and reopen the socket and publish state. Subscribing to events
 * submits Connecting, and disposal or a kill signal submits Disposed. Socket callbacks return as
 * actions through the emitter handed to MessageListener in openWebSocket, and those actions are
 * fed back into the store. The effects share two disposables that each replace in turn, and state
 * goes out through a subject that starts at Idle and is merged with incoming messages.
 */
package com.evtetec.fastcast.connection

import com.evtetec.extension.rx.emitValue
import com.evtetec.extension.rx.retryWithBackoff
import com.evtetec.fastcast.common.Store
import com.evtetec.fastcast.common.serializedReductionConsumer
import com.evtetec.fastcast.common.submitEventDelayed
import com.evtetec.fastcast.connection.killswitch.ConnectionKillSwitch
import com.evtetec.fastcast.messages.incoming.ServerMessage
import com.evtetec.fastcast.messages.outgoing.ConnectMessage
import com.evtetec.fastcast.serverdetails.WebSocketServerDetails
import com.evtetec.fastcast.serverdetails.WebSocketServerDetailsRepository
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicReference
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

internal class WebSocketConnection(
  private val profile: String,
  options: ConnectionOptions,
  private val webSocketServerDetailsRepository: WebSocketServerDetailsRepository,
  private val okHttpClient: OkHttpClient,
  private val moshi: Moshi,
  killSwitch: ConnectionKillSwitch
) {

  private val connectMessageAdapter: JsonAdapter<ConnectMessage> = moshi.adapter(ConnectMessage::class.java)

  private val messageSubject: PublishSubject<ServerMessage> = PublishSubject.create()
  /**
   * Replays the latest state to each new subscriber, so a late subscriber still sees Idle or
   * Connected at once.
   */
  private val stateSubject: BehaviorSubject<ConnectionState> = BehaviorSubject.createDefault(ConnectionState.Idle)

  /**
   * Both start already disposed, so the first dispose() in any effect does nothing;
   * requestSubscription holds delayed or handler work, socketSubscription holds the openWebSocket
   * subscription.
   */
  private var requestSubscription: Disposable = Disposables.disposed()
  private var socketSubscription: Disposable = Disposables.disposed()

  // Carries out the effects produced by the reducer on the socket, the subscriptions and the subjects.
  private val store: Store<ConnectionAction> = serializedReductionConsumer(
    ConnectionReducer(),
    ConnectionModel.Initial
  ) { _, _, effects ->
    effects?.forEach { effect ->
      when (effect) {
        is ConnectionEffect.Cancel -> {
          socketSubscription.dispose()
          requestSubscription.dispose()
        }

        is ConnectionEffect.SocketOpened -> {
          writeConnectMessage(effect.webSocket)
          requestSubscription.dispose()
          // The opened socket is fed back as an action after options.delay(); disposing the
          // previous request first means at most one such delayed action is pending.
          requestSubscription = this.submitEventDelayed(options.delay(), ConnectionAction.SocketOpened(effect.webSocket))
        }

        is ConnectionEffect.Send -> {
          socketSubscription.dispose()
          requestSubscription.dispose()
          // Keeping the handler's disposable lets a later Cancel or SessionStarted effect stop it.
          requestSubscription = options.messageHandler().handle(effect.message, this::reduce)
        }

        is ConnectionEffect.SessionStarted -> {
          requestSubscription.dispose()
          stateSubject.onNext(ConnectionState.Connected(effect.webSocket, effect.sessionId))
        }

        is ConnectionEffect.Disconnect -> {
          socketSubscription.dispose()
          stateSubject.onNext(ConnectionState.Idle)
          // The old socket subscription is dropped and Idle published before a fresh socket is
          // opened straight away.
          socketSubscription = openWebSocket()
        }

        is ConnectionEffect.Reset -> stateSubject.onNext(ConnectionState.Idle)
        is ConnectionEffect.Closed -> stateSubject.onNext(ConnectionState.Closed)
        is ConnectionEffect.MessageReceived -> messageSubject.onNext(effect.message)
      }
    }
  }

  // Incoming messages merged with the connection state changes.
  val events: Observable<ConnectionState> = messageSubject.map<ConnectionState> { ConnectionState.Message(it) }
    .doOnSubscribe { store.reduce(ConnectionAction.Connecting) }
    .mergeWith(killSwitch.killSignals().doOnNext { store.reduce(ConnectionAction.Disposed) }.ignoreElements())
    .retryWithBackoff(options.backoff().minDelay(), options.backoff().maxDelay())
    .onDispose { store.reduce(ConnectionAction.Disposed) }
    .mergeWith(stateSubject.distinctUntilChanged())

  /**
   * Sends a default ConnectMessage, serialized with the adapter, as the first frame on a newly
   * opened socket.
   */
  private fun writeConnectMessage(webSocket: WebSocket) {
    val message = ConnectMessage()
    webSocket.send(connectMessageAdapter.toJson(message))
  }

  private fun buildRequest(details: WebSocketServerDetails): Request {
    val host = details.host()
    val port = details.port()
    val token = details.token()
    return Request.Builder()
      .url("${details.scheme()}://$host:$port/FastcastService/pubsub/profiles/$profile?TrafficManager-Token=$token")
      .build()
  }

  /**
   * Looks up server details, then creates the socket; an exception from creation or an error from
   * the lookup becomes a Failed action. The wrapper holds the created socket so that disposal or
   * termination can release it.
   */
  private fun openWebSocket(): Disposable {
    val webSocketWrapper = AtomicReference<WebSocket>()
    return webSocketServerDetailsRepository.serverDetails().flatMapObservable { details ->
      Observable.create<ConnectionAction> { emitter ->
        try {
          webSocketWrapper.set(okHttpClient.newWebSocket(buildRequest(details), MessageListener(moshi, emitter)))
        } catch (ex: Exception) {
          emitValue(emitter, ConnectionAction.Failed)
        }
      }
    }.onErrorReturn { ConnectionAction.Failed }
      .doOnDispose { webSocketWrapper.dispose() }
      .doFinally { webSocketWrapper.dispose() }
      .subscribe { store.reduce(it) }
  }

  sealed class ConnectionState {
    object Idle : ConnectionState()
    object Closed : ConnectionState()
    data class Connected(val webSocket: WebSocket, val sessionId: String) : ConnectionState()
    /**
     * Wraps each incoming server message so that events carries a single type.
     */
    data class Message(val actual: ServerMessage) : ConnectionState()
  }
}
