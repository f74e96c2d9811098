package reactive

import io.reactivex.Maybe
import io.reactivex.ObservableEmitter

/** Emits [value] unless the subscriber has already gone. */
fun <T : Any> emitNext(emitter: ObservableEmitter<T>, value: T) {
    if (!emitter.isDisposed) emitter.onNext(value)
}

/** Wraps a section value in a Maybe. */
object SectionWrapper {
    fun <T : Any> maybeOf(value: T): Maybe<T> = Maybe.just(value)
}
