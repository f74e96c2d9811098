package com.evtetec.velmedex.component.personalization.repository

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.evtetec.component.personalization.DownloadChange
import com.evtetec.component.personalization.repository.DownloadPersonalizationRepository
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.DownloadState
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Downloads content through Android's [DownloadManager]: [downloadUrl] gives the file of a
 * reference; the state of each download is read from the download manager every [pollMillis]
 * until it ends. The downloads of the session are kept by reference.
 */
class DownloadManagerPersonalizationRepository(
    private val context: Context,
    private val downloadUrl: (ContentReference2<*>) -> Single<String>,
    private val pollMillis: Long = 250
) : DownloadPersonalizationRepository {
    private val downloadManager get() = context.getSystemService(DownloadManager::class.java)!!
    private val downloads = ConcurrentHashMap<ContentReference2<*>, Long>()
    private val changes = PublishSubject.create<DownloadChange>()

    override fun download(contentReference: ContentReference2<*>?): Observable<DownloadState> {
        val reference = requireNotNull(contentReference)
        return downloadUrl(reference).map { url ->
            val request = DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setAllowedOverMetered(true)
            downloadManager.enqueue(request).also {
                downloads[reference] = it
                changes.onNext(DownloadChange.Queued(reference))
            }
        }.flatMapObservable { states(reference, it) }
    }

    override fun cancelDownload(contentReference: ContentReference2<*>?): Completable = removeDownload(contentReference)

    override fun removeDownload(contentReference: ContentReference2<*>?): Completable = Completable.fromAction {
        val reference = requireNotNull(contentReference)
        downloads.remove(reference)?.let { downloadManager.remove(it) }
        changes.onNext(DownloadChange.Deleted(reference))
    }

    override fun downloadChangeEvents(): Observable<DownloadChange> = changes.hide()

    override fun downloadStateUpdates(contentReference: ContentReference2<*>?): Observable<DownloadState> =
        downloads[requireNotNull(contentReference)]?.let { states(contentReference, it) } ?: Observable.empty()

    override fun observeState(contentReference: ContentReference2<*>?): Observable<DownloadState> =
        downloadStateUpdates(contentReference)

    /** The download's state each time it changes, until it succeeds or fails (or is removed). */
    private fun states(reference: ContentReference2<*>, id: Long): Observable<DownloadState> =
        Observable.interval(0, pollMillis, TimeUnit.MILLISECONDS)
            .map { state(id) ?: DownloadState.COMPLETE_ERROR }
            .distinctUntilChanged()
            .takeUntil { !it.active }
            .doOnNext { state ->
                when (state) {
                    DownloadState.COMPLETE_SUCCESS -> changes.onNext(DownloadChange.Completed(reference))
                    DownloadState.COMPLETE_ERROR -> changes.onNext(DownloadChange.Incomplete(reference))
                    else -> Unit
                }
            }

    private fun state(id: Long): DownloadState? =
        downloadManager.query(DownloadManager.Query().setFilterById(id)).use { cursor ->
            if (!cursor.moveToFirst()) return null
            when (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                DownloadManager.STATUS_RUNNING -> DownloadState.INCOMPLETE_EXECUTING
                DownloadManager.STATUS_PAUSED -> DownloadState.INCOMPLETE_PAUSED
                DownloadManager.STATUS_SUCCESSFUL -> DownloadState.COMPLETE_SUCCESS
                DownloadManager.STATUS_FAILED -> DownloadState.COMPLETE_ERROR
                else -> DownloadState.QUEUED // pending, or not yet taken up
            }
        }
}
