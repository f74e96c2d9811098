package com.evtetec.prinotia.overflow

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.recyclerview.widget.RecyclerView
import com.evtetec.velmedex.R
import org.robolectric.shadows.ShadowDialog

/** The row titled [title] of the overflow menu shown (a dialog of View rows), or null while none shows it. */
fun overflowRow(title: String): View? {
    val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
    return rows(dialog.window!!.decorView).firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == title }
}

/** Whether the overflow menu shows the row [title] (the query of the menu lets Compose draw it first). */
fun ComposeTestRule.overflowMenuShows(title: String): Boolean =
    onAllNodes(hasTestTag("overflow_menu")).fetchSemanticsNodes().isNotEmpty() && overflowRow(title) != null

/** Taps the row [title] of the overflow menu once it shows. */
fun ComposeTestRule.chooseInOverflowMenu(title: String) {
    waitUntil(20_000) { overflowMenuShows(title) }
    overflowRow(title)!!.performClick()
}

private fun rows(view: View): List<View> = when (view) {
    is RecyclerView -> (0 until view.childCount).map(view::getChildAt)
    is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
    else -> emptyList()
}
