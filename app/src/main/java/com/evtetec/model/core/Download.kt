package com.evtetec.model.core

/** Where the download of a content item stands; an [active] one is still on its way. */
enum class DownloadState(val active: Boolean) {
    QUEUED(true),
    INCOMPLETE_EXECUTING(true),
    INCOMPLETE_PAUSED(true),
    COMPLETE_SUCCESS(false),
    COMPLETE_ERROR(false)
}
