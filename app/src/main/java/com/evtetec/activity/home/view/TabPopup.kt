/*
 * Shows a text message in a popup window pinned to the bottom start of root, raised above the
 * anchor view. One window serves each TabPopup; every show replaces its content, and a tap on the
 * text dismisses it and fires the dismiss listener.
 */
package com.evtetec.activity.home.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.evtetec.activity.home.viewmodel.PopupViewState
import com.evtetec.helper.app.LayoutHelper
import com.evtetec.velmedex.R

/** The popup over the bottom navigation; a tap on it dismisses it. */
class TabPopup(
    private val context: Context,
    private val anchorView: View,
    private val layoutHelper: LayoutHelper,
) {
    private val window = PopupWindow(context)

    fun setOnDismissListener(listener: () -> Unit) = window.setOnDismissListener { listener() }

    fun show(popupViewState: PopupViewState.ShownPopupViewState, root: ViewGroup) {
        val padding = layoutHelper.dpToPx(12)
        window.contentView = TextView(context).apply {
            setText(popupViewState.messageId)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0))
            setPadding(padding, padding, padding, padding)
            setOnClickListener { window.dismiss() }
        }
        window.isOutsideTouchable = true
        // With Gravity.BOTTOM the y offset lifts the popup: a 150-pixel anchor plus 8 dp at 24
        // pixels puts it 174 pixels up.
        window.showAtLocation(root, Gravity.BOTTOM or Gravity.START, 0, anchorView.height + layoutHelper.dpToPx(8))
    }
}
