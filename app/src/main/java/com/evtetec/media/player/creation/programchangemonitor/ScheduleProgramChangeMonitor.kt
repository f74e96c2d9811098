/*
 * Polls a live item's schedule for program changes: each wait is computed from the schedule's slot
 * start times, then the helper's check runs, and its result starts the next wait.
 * createProgramChangeFlow and dynamicInterval build that loop for any source.
 */
package com.evtetec.media.player.creation.programchangemonitor

import com.evtetec.media.player.base.ProgramChangeMonitor
import com.evtetec.media.player.base.model.ProgramChangeEvent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.TimeUnit

class ScheduleProgramChangeMonitor internal constructor(
    private val programChangeHelper: PlayerCreationProgramChangeHelper
) : ProgramChangeMonitor {
    companion object {
        private const val SLOT_INTERVAL = 600000L // 10 minutes
        private const val MINIMUM_DELAY = 60000L // 1 minute
    }

    override val programChangeObservable: Observable<ProgramChangeEvent> =
        createProgramChangeFlow({ refreshDelayMillis }) {
            programChangeHelper.checkForProgramChange().toObservable()
        }

    /**
     * Waits ten minutes while the current slot starts over a minute from now. Otherwise it waits
     * until the next slot starts, or ten minutes if that date is missing or already past, since a
     * missing date gives -1. For example, if the next slot starts in 90000 ms, it waits 90000 ms.
     */
    val refreshDelayMillis: Long get() = programChangeHelper.mediaItem.schedule?.let {
        val currentSlotDifference = it.currentSlot?.startDate.millisUntilDate()

        if (currentSlotDifference > MINIMUM_DELAY) {
            SLOT_INTERVAL
        } else {
            val nextSlotDifference = it.nextSlot?.startDate.millisUntilDate()

            if (nextSlotDifference >= 0) {
                nextSlotDifference
            } else {
                SLOT_INTERVAL
            }
        }
    } ?: SLOT_INTERVAL

    private fun Date?.millisUntilDate(): Long = this?.time?.minus(currentTimeMillis()) ?: -1
}


fun <T> createProgramChangeFlow(
    calculateTimeUntilNextProgramStart: () -> Long,
    getProgramState: () -> Observable<T>
): Observable<T> {
    return dynamicInterval(
        calculateTimeUntilNextProgramStart,
        getProgramState
    )
}

private fun <T> dynamicInterval(
    calculateInterval: () -> Long,
    mapper: () -> Observable<T>
): Observable<T> {
    val programChangeSubject = BehaviorSubject.createDefault(Unit)

    // switchMap recomputes the delay on every subject signal. The next wait starts only after a
    // result is emitted, and share() lets all subscribers use one loop.
    return programChangeSubject.switchMap {
        Observable.timer(calculateInterval.invoke(), TimeUnit.MILLISECONDS)
            .flatMap {
                // Fetch data when the interval fires
                mapper()
            }
    }.doOnNext {
        // After data is emitted, restart the interval
        programChangeSubject.onNext(Unit)
    }.share()
}

fun currentTimeMillis(): Long {
    return System.currentTimeMillis()
}
