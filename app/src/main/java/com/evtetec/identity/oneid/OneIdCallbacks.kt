/*
 * Adapts the sign-in SDK's callbacks to RxJava: the state callback becomes a stream and a one-shot
 * callback a Single, while the mapper passes on only the config's client id.
 */
package com.evtetec.identity.oneid

import com.evtetec.id.android.Config
import com.evtetec.id.android.OneIDCallback
import com.evtetec.id.android.OneIDState
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject

internal object OneIdConfigMapper {
    fun map(config: OneIdConfig) = Config(config.clientId)
}

/** The SDK's initialization states as a stream. */
internal class OneIdStateCallback : OneIDCallback<OneIDState> {
    /**
     * A PublishSubject replays nothing, so states sent before a subscription are lost to it.
     */
    private val subject = PublishSubject.create<OneIDState>()
    val states: Observable<OneIDState> = subject

    override fun onResult(result: OneIDState) = subject.onNext(result)
}

/** One SDK callback as a Single of its first result. */
internal class SingleCallback<T : Any> : OneIDCallback<T> {
    private val subject = SingleSubject.create<T>()
    val single: Single<T> = subject

    /**
     * A SingleSubject keeps the first result and ignores any later call.
     */
    override fun onResult(result: T) = subject.onSuccess(result)
}
