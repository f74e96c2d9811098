/*
 * Emits each value through the held subject to current subscribers.
 */
package com.evtetec.media.walkman.exoplayer.players

import io.reactivex.subjects.PublishSubject

private class ForwardToSubjectNext(private val receiver: PublishSubject<Any>) : (Any) -> Unit {
    override fun invoke(t: Any) = receiver.onNext(t)
}
