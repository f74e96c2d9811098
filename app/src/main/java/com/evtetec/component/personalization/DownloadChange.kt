/*
 * Four kinds of change to a download, each carrying the reference of the content it concerns, so a
 * consumer can match on the subclass and read the shared reference without casting.
 */
package com.evtetec.component.personalization

import com.evtetec.model.core.ContentReference2

/** A change to the download of the content [contentReference] names. */
sealed class DownloadChange {
    abstract val contentReference: ContentReference2<*>

    data class Queued(override val contentReference: ContentReference2<*>) : DownloadChange()
    data class Incomplete(override val contentReference: ContentReference2<*>) : DownloadChange()
    data class Deleted(override val contentReference: ContentReference2<*>) : DownloadChange()
    data class Completed(override val contentReference: ContentReference2<*>) : DownloadChange()
}
