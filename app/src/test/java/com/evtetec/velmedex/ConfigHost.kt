package com.evtetec.velmedex

import org.junit.rules.ExternalResource
import stubs.server.FeedServer
import java.nio.file.Paths

/** The stand-in configuration host for a test class; the app reads its URL from app.baseUrl. */
class ConfigHost : ExternalResource() {
    private lateinit var server: FeedServer

    override fun before() {
        server = FeedServer(Paths.get("../stubs/app/server"), 0)
        System.setProperty("app.baseUrl", server.url())
    }

    override fun after() {
        System.clearProperty("app.baseUrl")
        server.close()
    }
}
