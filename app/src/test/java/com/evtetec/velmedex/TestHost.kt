package com.evtetec.velmedex

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.rules.ExternalResource

/**
 * A failing stand-in host for a test class: every request waits until released, then gets the
 * status (none: no answer ever). The app reads its URL from app.baseUrl.
 */
class TestHost(private val status: Int?) : ExternalResource() {
    private lateinit var server: HttpServer
    private val released = CountDownLatch(1)
    val requests = AtomicInteger()

    fun release() = released.countDown()

    override fun before() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange: HttpExchange ->
            requests.incrementAndGet()
            released.await(30, TimeUnit.SECONDS)
            if (status != null) exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        server.start()
        System.setProperty("app.baseUrl", "http://127.0.0.1:${server.address.port}/")
    }

    override fun after() {
        release()
        System.clearProperty("app.baseUrl")
        server.stop(0)
    }
}
