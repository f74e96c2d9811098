/*
 * Maps a bookmark state onto a container that holds an icon and a progress spinner, and emits
 * BookmarkToggle on each tap of the icon. The latest state is kept in a field so that bind and
 * show can redraw it. The click subscription is made in init, so it exists before bind, and
 * dispose clears it like any other.
 */
package com.evtetec.media.controls.shared

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.evtetec.extensions.gone
import com.evtetec.extensions.visible
import com.evtetec.extensions.visibleIf
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.ControlStrings
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.controls.player.PlayerBookmarkState
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.jakewharton.rxbinding3.view.clicks

class BookmarkControl(
    private val bookmarkContainer: View,
    private val bookmarkImageView: ImageView,
    private val bookmarkProgress: ProgressBar,
    playerBookmarkState: PlayerBookmarkState
) : PlayerControlView() {

    private var bookmarkState = playerBookmarkState

    init {
        setBookmarkState(bookmarkState)
        // The event carries the icon's current activated flag, so true means the item is
        // bookmarked now and the receiver decides the new state.
        bookmarkImageView.clicks()
            .subscribe { controlEventSubject.onNext(ControlEvent.BookmarkToggle(bookmarkImageView.isActivated)) }
            .addDisposable()
    }

    override fun bind(player: MediaPlayer) {
        setBookmarkState(bookmarkState)
    }

    override fun show() {
        setBookmarkState(bookmarkState)
    }

    override fun hide() {
        bookmarkContainer.gone()
    }

    fun setBookmarkState(playerBookmarkState: PlayerBookmarkState) {
        bookmarkState = playerBookmarkState
        when (playerBookmarkState) {
            PlayerBookmarkState.BOOKMARKED -> updateBookmarkView(true)
            PlayerBookmarkState.NOT_BOOKMARKED -> updateBookmarkView(false)
            // isActivated stays null here, so the icon keeps its last activated flag and
            // description while only the spinner is shown.
            PlayerBookmarkState.PROCESSING -> updateBookmarkView(showProgressBar = true)
            PlayerBookmarkState.NOT_AVAILABLE -> updateBookmarkView(disabled = true)
            else -> {}
        }
    }

    private fun updateBookmarkView(
        isActivated: Boolean? = null,
        showProgressBar: Boolean = false,
        disabled: Boolean = false
    ) {
        // Disabled hides the whole container and leaves the icon and spinner with whatever
        // visibility they had before.
        if (!disabled) {
            bookmarkContainer.visible()
            val cdThis = isActivated
            if (cdThis != null) {
                bookmarkImageView.isActivated = cdThis
                bookmarkImageView.contentDescription =
                    bookmarkImageView.context.getString(if (cdThis) ControlStrings.bookmarked else ControlStrings.bookmark)
            }
            bookmarkImageView.visibleIf(!showProgressBar)
            bookmarkProgress.visibleIf(showProgressBar)
        } else {
            bookmarkContainer.gone()
        }
    }
}
