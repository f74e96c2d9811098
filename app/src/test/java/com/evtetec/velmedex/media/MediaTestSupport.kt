package com.evtetec.velmedex.media

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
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
