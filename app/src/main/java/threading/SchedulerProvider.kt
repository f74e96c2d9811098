package threading

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The schedulers the app's background work runs on. */
object SchedulerProvider {
    fun background(): Scheduler = Schedulers.io()
}

/** The shared worker threads: started before the first background work. */
fun interface SchedulerPool {
    fun start()
}
