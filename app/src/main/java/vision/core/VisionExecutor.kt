package vision.core

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** The analytics library's background thread: its storage, dispatch and configuration work run here, in order. */
internal object VisionExecutor {
    private var executor: ExecutorService = create(1, 1, 30)

    private fun create(core: Int, max: Int, keepAliveSeconds: Int): ExecutorService =
        ThreadPoolExecutor(core, max, keepAliveSeconds.toLong(), TimeUnit.SECONDS, LinkedBlockingQueue()) { runnable ->
            Thread(runnable, "vision").apply { isDaemon = true }
        }

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    /** Core and maximum threads and the keep-alive seconds of a new executor. */
    fun configure(first: Int, second: Int, third: Int, extra: Any?) {
        executor.shutdown()
        executor = create(first, second, third)
    }
}
