package com.evtetec.actions

/** What the user asked of a card's content from its overflow menu. */
enum class ContentAction {
    ADD_BOOKMARK, REMOVE_BOOKMARK, SHARE, DOWNLOAD, DOWNLOADED, CANCEL_DOWNLOAD, MARK_COMPLETED, MARK_INCOMPLETE, HIDE_PROGRESS
}

/** The actions of a card's overflow entries. */
object CardActions {
    fun addBookmark() = ContentAction.ADD_BOOKMARK
    fun removeBookmark() = ContentAction.REMOVE_BOOKMARK
    fun share() = ContentAction.SHARE
    fun download() = ContentAction.DOWNLOAD
    fun downloaded() = ContentAction.DOWNLOADED
    fun cancelDownload() = ContentAction.CANCEL_DOWNLOAD

    /** The entry of finished content: choosing it marks the content not finished. */
    fun markCompleted() = ContentAction.MARK_COMPLETED

    /** The entry of unfinished content: choosing it marks the content finished. */
    fun markIncomplete() = ContentAction.MARK_INCOMPLETE

    /** The entry of content whose progress shows: choosing it hides the progress. */
    fun hideProgress() = ContentAction.HIDE_PROGRESS
}
