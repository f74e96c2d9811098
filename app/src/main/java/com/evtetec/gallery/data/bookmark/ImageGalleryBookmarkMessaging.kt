package com.evtetec.gallery.data.bookmark

import android.view.View
import com.evtetec.gallery.viewmodel.BookmarkState
import com.evtetec.helper.app.SnackBarHelper

/** Tells the user that the gallery was saved or removed from the saved ones. */
class ImageGalleryBookmarkMessaging(
    private val saveText: String,
    private val removeText: String,
    private val snackbarHelper: SnackBarHelper,
) {
    fun show(view: View, bookmarkState: BookmarkState) =
        snackbarHelper.show(view, if (bookmarkState == BookmarkState.BOOKMARKED) saveText else removeText)
}
