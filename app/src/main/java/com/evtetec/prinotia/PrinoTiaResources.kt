/*
 * Gives the feed screen's code fixed names for app resource ids: texts, one drawable, icons, a
 * layout and a dimension. Each value is an int id from the app's R class, turned into text, an
 * image or a size only when a Context or Resources reads it. Several names share one id, so
 * replacing the resource behind a shared id changes every name that points to it.
 */
package com.evtetec.prinotia

import com.evtetec.velmedex.R

/** The feed screen's texts, by the names its code reads them by. */
object PrinoTiaStrings {
    val add_to_list = R.string.feed_add_to_list
    val remove_from_list = R.string.feed_remove_from_list
    val share = R.string.feed_share
    val view_detail = R.string.feed_view_detail
    val download = R.string.feed_download
    val download_complete = R.string.feed_download_complete
    val download_retry = R.string.feed_download_retry
    val cancel_download = R.string.feed_cancel_download
    val mark_completed = R.string.feed_mark_completed
    val mark_incomplete = R.string.feed_mark_incomplete
    val hide_progress = R.string.feed_hide_progress
    /**
     * Title and icon description both read feed_empty, so they show the same text.
     */
    val emptyFeedTitle = R.string.feed_empty
    val emptyFeedIconDescription = R.string.feed_empty
    val newUpdates = R.string.feed_new_updates
    /**
     * The toast's first line is the personalization-failed text.
     */
    val toastPrimaryMessage = R.string.feed_personalization_failed
    val toastSecondaryMessage = R.string.feed_toast_secondary
}

/** The feed screen's drawables (plain placeholders). */
object PrinoTiaDrawables {
    val newUpdatesIcon = R.drawable.feed_new_updates_icon
}

/** The feed screen's icons (plain placeholders). */
object PrinoTiaIcons {
    /**
     * Every icon below is feed_overflow_icon, so swapping that drawable changes all eleven.
     */
    val add = R.drawable.feed_overflow_icon
    val remove = R.drawable.feed_overflow_icon
    val share = R.drawable.feed_overflow_icon
    val viewDetail = R.drawable.feed_overflow_icon
    val download = R.drawable.feed_overflow_icon
    val downloadSuccess = R.drawable.feed_overflow_icon
    val downloadError = R.drawable.feed_overflow_icon
    val indeterminateSpinner = R.drawable.feed_overflow_icon
    val markCompleted = R.drawable.feed_overflow_icon
    val markIncomplete = R.drawable.feed_overflow_icon
    val hideProgress = R.drawable.feed_overflow_icon
}

/** The feed screen's View layouts. */
object PrinoTiaLayouts {
    val overflowComponent = R.layout.overflow_component
}

/** The feed screen's dimensions. */
object PrinoTiaDimens {
    val disabledAlpha = R.dimen.overflow_disabled_alpha
}
