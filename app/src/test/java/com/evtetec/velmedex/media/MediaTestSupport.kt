package com.evtetec.velmedex.media

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import stubs.server.FeedServer
import java.io.File
import java.time.Duration

/** Runs the main looper (and the clock the player's thread reads) until [condition] holds. */
fun awaitMain(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        Thread.sleep(5)
    }
}

fun <T : android.view.View> android.app.Activity.v(id: Int): T = findViewById<T>(id)!!

/** A copy of the stand-in host whose Home tab shows the "videos" page, its URL set as the app's host. */
fun videosHost(folder: TemporaryFolder): FeedServer {
    val host = folder.newFolder("server")
    File("../stubs/app/server").copyRecursively(host)
    val tabs = File(host, "config/tabs.json")
    tabs.writeText(tabs.readText().replace("\"feed\": \"home\"", "\"feed\": \"videos\""))
    return FeedServer(host.toPath(), 0).also { System.setProperty("app.baseUrl", it.url()) }
}
