package com.evtetec.component.personalization.repository

import com.evtetec.component.personalization.DownloadChange
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.DownloadState
import io.reactivex.Completable
import io.reactivex.Observable

/** Downloads of content for offline use. */
interface DownloadPersonalizationRepository {
    /** Starts the download of the content and follows its state until it ends. */
    fun download(contentReference: ContentReference2<*>?): Observable<DownloadState>

    fun cancelDownload(contentReference: ContentReference2<*>?): Completable

    fun removeDownload(contentReference: ContentReference2<*>?): Completable

    /** Every download's queueing, progress, completion and deletion. */
    fun downloadChangeEvents(): Observable<DownloadChange>

    /** The state of the content's download, each time it changes, until it ends. */
    fun downloadStateUpdates(contentReference: ContentReference2<*>?): Observable<DownloadState>

    /** The state of the content's download now and as it changes; none while it has none. */
    fun observeState(contentReference: ContentReference2<*>?): Observable<DownloadState>
}

/** The id a download is kept under: a typed reference's content id. */
internal val ContentReference2<*>.id: String
    get() = (this as? com.evtetec.model.core.ContentReference.Typed<*>)?.id ?: toString()
