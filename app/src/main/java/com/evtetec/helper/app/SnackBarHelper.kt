package com.evtetec.helper.app

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Shows short messages at the bottom of a screen. */
class SnackBarHelper {
    fun show(view: View, text: String) = Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()
}
