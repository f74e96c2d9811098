package com.evtetec.media.player.creation.programchangemonitor

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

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
    // Seeded with Unit so every subscriber gets a value at once and the first delay starts without
    // an outside trigger.
    val programChangeSubject = BehaviorSubject.createDefault(Unit)

    return programChangeSubject.switchMap {
        // The delay is read again each time this block runs, so each cycle uses the current time
        // until the next program.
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
