package com.evtetec.component.personalization.repository

import com.evtetec.model.core.DownloadState
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.contentReference
import io.reactivex.Completable
import io.reactivex.Observable

/** The downloads of cards' content. */
class DownloadPersonalizationActions(private val repository: DownloadPersonalizationRepository) {
    /** Starts the download of the card's content and follows its state until it ends. */
    fun download(componentData: ComponentData<*>): Observable<DownloadState> = repository.download(componentData.contentReference)

    fun cancelDownload(componentData: ComponentData<*>): Completable = repository.cancelDownload(componentData.contentReference)

    fun deleteDownload(componentData: ComponentData<*>): Completable = repository.removeDownload(componentData.contentReference)

    /** A download that may not start (Wi-Fi only, on mobile data): it ends in error at once, nothing is fetched. */
    fun forceFailToStartDownload(componentData: ComponentData<*>): Observable<DownloadState> =
        Observable.just(DownloadState.COMPLETE_ERROR)
}
