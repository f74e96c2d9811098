/*
 * A socket listener that reports each event to the emitter as a ConnectionAction: an open socket
 * as SocketOpened, each text frame that parses as Received, and a close or a failure as Failed.
 */
package com.evtetec.fastcast.connection

import com.evtetec.extension.rx.emitValue
import com.evtetec.fastcast.messages.incoming.ServerMessage
import com.squareup.moshi.Moshi
import io.reactivex.ObservableEmitter
import java.io.IOException
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/** Turns what a socket does into connection actions; a frame that isn't a service message is ignored. */
internal class MessageListener(
    moshi: Moshi,
    private val emitter: ObservableEmitter<ConnectionAction>,
) : WebSocketListener() {
    private val adapter = moshi.adapter(ServerMessage::class.java)

    override fun onOpen(webSocket: WebSocket, response: Response) {
        emitValue(emitter, ConnectionAction.SocketOpened(webSocket))
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // A frame that doesn't parse, such as malformed JSON or one without op, gives null and is
        // dropped instead of failing the stream.
        val message = try {
            adapter.fromJson(text)
        } catch (e: IOException) {
            null
        } catch (e: RuntimeException) {
            null
        }
        message?.let { emitValue(emitter, ConnectionAction.Received(webSocket, it)) }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Closing with the service's own code completes the close handshake; the connection then
        // counts the socket as lost.
        webSocket.close(code, null)
        emitValue(emitter, ConnectionAction.Failed)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        emitValue(emitter, ConnectionAction.Failed)
    }
}
