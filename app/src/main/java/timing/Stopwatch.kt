package timing

import android.os.SystemClock

/** Adds up the time between each start and stop; elapsed() is in seconds and counts a running lap. */
class Stopwatch {
    private var total = 0L
    private var startedAt = -1L

    fun start() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        if (startedAt >= 0) total += SystemClock.elapsedRealtime() - startedAt
        startedAt = -1
    }

    fun reset() {
        total = 0
        startedAt = -1
    }

    fun elapsed(): Float = (total + if (startedAt >= 0) SystemClock.elapsedRealtime() - startedAt else 0) / 1000f
}
