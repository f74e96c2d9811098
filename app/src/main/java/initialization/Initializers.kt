package initialization

import android.os.Build
import android.os.Process
import android.os.SystemClock
import io.reactivex.Completable

/** Where the start reports how long its steps took. */
fun interface MetricsSink {
    fun record(name: String, millis: Long)
}

/** The start-up initializers the bootstrap runs. */
object Initializers {
    /** Reports the time from the process start to the bootstrap. */
    fun initialize(metricsSink: MetricsSink): Completable = Completable.fromAction {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            metricsSink.record("app.start", SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime())
        }
    }
}
