package timing

import android.os.Handler
import android.os.Looper

/** Runs the task every intervalMs on the main thread from start() until stop(); starting again restarts the count. */
class TaskTimer(private val task: () -> Unit, private val intervalMs: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            handler.postDelayed(this, intervalMs)
            task()
        }
    }

    fun start() {
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, intervalMs)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }
}
