/*
 * Forwards an error to the held subject, terminating it; later events are ignored.
 */
package com.evtetec.media.walkman.exoplayer.players

import io.reactivex.subjects.PublishSubject

private class ForwardToSubjectError(private val receiver: PublishSubject<Any>) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        receiver.onError(t)
    }
}
