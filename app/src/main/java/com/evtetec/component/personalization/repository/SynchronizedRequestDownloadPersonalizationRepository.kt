/*
 * Wraps a download repository so that a content reference has only one lock-guarded stream at a
 * time. download and downloadStateUpdates ask the private DownloadLocks, on an IO thread, whether
 * the reference is marked. If it is not, they mark it and return the delegate's stream, which
 * clears the mark when it terminates or is disposed. Otherwise they return an empty stream.
 * cancelDownload also clears the mark. downloadChangeEvents expands each Completed change into
 * filtered state updates. The other calls pass straight through.
 */
package com.evtetec.component.personalization.repository

import com.evtetec.component.personalization.DownloadChange
import com.evtetec.component.personalization.DownloadChange.Completed
import com.evtetec.component.personalization.DownloadChange.Deleted
import com.evtetec.component.personalization.DownloadChange.Incomplete
import com.evtetec.component.personalization.DownloadChange.Queued
import com.evtetec.extension.rx.withCallback
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.DownloadState
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * A [DownloadPersonalizationRepository] which delegates operations to the "actual" [DownloadPersonalizationRepository]
 * but which also prevents concurrent requests for a single [ContentReference2]
 */
internal class SynchronizedRequestDownloadPersonalizationRepository(private val repository: DownloadPersonalizationRepository) :
    DownloadPersonalizationRepository {

    /**
     * The reference's mark is cleared through withCallback, so a later download or
     * downloadStateUpdates call for it is no longer turned away.
     */
    override fun cancelDownload(contentReference: ContentReference2<*>?): Completable {
        return repository
            .cancelDownload(contentReference)
            .withCallback { locks.unlock(contentReference) }
    }

    /**
     * Nothing is marked until the result is subscribed, because the check runs inside the Single.
     * Example: while a first subscription for reference A is active, a second call finds A marked
     * and gets an empty Observable that completes with no items. Once the first stream ends or is
     * disposed, A is unmarked, and a third call reaches the delegate.
     */
    override fun download(contentReference: ContentReference2<*>?): Observable<DownloadState> {
        return locks
            .runExclusive(
                contentReference,
                lockGranted = {
                    repository
                        .download(contentReference)
                        .doOnDispose { locks.unlock(contentReference) }
                        .doOnTerminate { locks.unlock(contentReference) }
                },
                lockDenied = { Observable.empty<DownloadState>() }
            )
            .flatMapObservable { it }
    }

    /**
     * Queued, Incomplete and Deleted changes are re-emitted as new instances with the same
     * reference. A Completed change is replaced by the delegate's state updates for that
     * reference. These are called directly on the delegate, so no mark is taken here.
     */
    override fun downloadChangeEvents(): Observable<DownloadChange> {
        return repository
            .downloadChangeEvents()
            .flatMap { downloadChange ->
                when (downloadChange) {
                    is Queued -> Observable.just(Queued(downloadChange.contentReference))
                    is Incomplete -> Observable.just(Incomplete(downloadChange.contentReference))
                    is Deleted -> Observable.just(Deleted(downloadChange.contentReference))
                    is Completed -> repository
                        .downloadStateUpdates(downloadChange.contentReference)
                        .filter {
                            it == DownloadState.COMPLETE_SUCCESS
                                    || it == DownloadState.INCOMPLETE_EXECUTING
                                    || it == DownloadState.QUEUED
                        }
                        .map {
                            // COMPLETE_SUCCESS becomes Completed, while INCOMPLETE_EXECUTING and
                            // QUEUED both become Incomplete. Every other state was already dropped
                            // by the filter.
                            if (it == DownloadState.COMPLETE_SUCCESS) {
                                Completed(downloadChange.contentReference)
                            } else {
                                Incomplete(downloadChange.contentReference)
                            }
                        }
                }
            }
    }

    override fun observeState(contentReference: ContentReference2<*>?): Observable<DownloadState> {
        return repository.observeState(contentReference)
    }

    /**
     * This uses the same marks as download, so while a download stream holds a reference, a
     * state-update request for it gets an empty stream, and the reverse.
     */
    override fun downloadStateUpdates(contentReference: ContentReference2<*>?): Observable<DownloadState> {
        return locks
            .runExclusive(
                contentReference,
                lockGranted = {
                    repository
                        .downloadStateUpdates(contentReference)
                        .doOnDispose { locks.unlock(contentReference) }
                        .doOnTerminate { locks.unlock(contentReference) }
                },
                lockDenied = { Observable.empty<DownloadState>() }
        ).flatMapObservable { it }
    }

    override fun removeDownload(contentReference: ContentReference2<*>?): Completable {
        return repository.removeDownload(contentReference)
    }

    private val locks = DownloadLocks()

    private class DownloadLocks {

        // An absent entry counts as unlocked because only true denies access. Unlocking stores
        // false rather than removing the entry.
        private val lockedIds = ConcurrentHashMap<ContentReference2<*>, Boolean>()

        // The check-and-mark runs on an IO thread at subscription. A null reference makes
        // requireNotNull throw, and the Single emits that as an error.
        fun <R> runExclusive(contentReference: ContentReference2<*>?, lockGranted: () -> R, lockDenied: () -> R): Single<R> {
            return Single.fromCallable { runIfUnlocked(contentReference, lockDenied, lockGranted) }
                .subscribeOn(Schedulers.io())
        }

        private fun <R> runIfUnlocked(contentReference: ContentReference2<*>?, lockDenied: () -> R, lockGranted: () -> R): R {
            // Checking and marking happen under one monitor per id, so two callers racing on the
            // same id cannot both see it unlocked. lockGranted runs after the mark is set and only
            // builds the stream, which flatMapObservable subscribes later.
            return synchronized(lockKey(contentReference)) {
                if (lockedIds[requireNotNull(contentReference)] == true) {
                    lockDenied()
                } else {
                    lock(contentReference)
                    lockGranted()
                }
            }
        }

        private fun lock(contentReference: ContentReference2<*>) {
            setLocked(contentReference, true)
        }

        // The interned id gives every reference with the same id one shared monitor.
        private fun lockKey(contentReference: ContentReference2<*>?): String {
            return requireNotNull(contentReference).id.intern()
        }

        fun unlock(contentReference: ContentReference2<*>?) {
            setLocked(contentReference, false)
        }

        // A repeated unlock just writes false again.
        private fun setLocked(contentReference: ContentReference2<*>?, value: Boolean) {
            synchronized(lockKey(contentReference)) {
                lockedIds[requireNotNull(contentReference)] = value
            }
        }
    }

}
