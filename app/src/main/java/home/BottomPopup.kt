/*
 * Draws a fixed-width rounded popup at the bottom of the screen, placed over one slot of a row of
 * equal-width tabs. Both public composables share one private layout: BottomPopup adds an optional
 * timed close, and VerticalsBottomPopup adds a subtitle line. The popup only reports closing
 * through onClose, from its button or its timer; the caller must stop showing it.
 */
package home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/** A popup at the bottom, above the tab it points at; it closes itself after durationMillis when given. */
@Composable
fun BottomPopup(
    style: ComposeStyle.PopupStyle,
    title: String,
    anchorTabIndex: Int,
    tabCount: Int,
    durationMillis: Long?,
    onClose: () -> Unit,
) {
    if (durationMillis != null) {
        // Keyed on the title alone: a new title restarts the delay, while a changed durationMillis
        // with the same title does not. Leaving composition cancels the delay, so onClose is not
        // called.
        LaunchedEffect(title) {
            delay(durationMillis)
            onClose()
        }
    }
    AnchoredPopup(style, title, null, anchorTabIndex, tabCount, onClose)
}

/** The verticals popup: a title and a subtitle above the tab it points at. */
@Composable
fun VerticalsBottomPopup(
    style: ComposeStyle.PopupStyle,
    title: String,
    subtitle: String,
    anchorTabIndex: Int,
    tabCount: Int,
    onClose: () -> Unit,
) = AnchoredPopup(style, title, subtitle, anchorTabIndex, tabCount, onClose)

@Composable
private fun AnchoredPopup(
    style: ComposeStyle.PopupStyle,
    title: String,
    subtitle: String?,
    anchorTabIndex: Int,
    tabCount: Int,
    onClose: () -> Unit,
) {
    // The constraints give maxWidth for the slot arithmetic, and tabCount is raised to at least 1
    // to avoid dividing by zero.
    BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
        // the popup starts over the anchor tab's slot, moved left as far as it must to fit
        val slot = maxWidth / tabCount.coerceAtLeast(1)
        // With maxWidth 400dp and 4 tabs, each slot is 100dp, and anchor 3 gives 300dp, capped at
        // 120dp. A window narrower than 280dp gives a negative cap, so the floor yields 0.
        val start = (slot * anchorTabIndex).coerceAtMost(maxWidth - POPUP_WIDTH.dp).coerceAtLeast(0.dp)
        Box(
            Modifier.padding(start = start, bottom = 8.dp).widthIn(max = POPUP_WIDTH.dp)
                .background(style.containerColor, RoundedCornerShape(8.dp)).testTag("home_popup")
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight gives the text whatever width the close button leaves, so a long
                // title wraps instead of pushing the button out.
                Column(Modifier.weight(1f).padding(12.dp)) {
                    Text(title, color = style.textColor)
                    if (subtitle != null) Text(subtitle, color = style.textColor)
                }
                TextButton(onClick = onClose) { Text("Close", color = style.textColor) }
            }
        }
    }
}

/**
 * This one value sets both the width cap and the right-edge clamp of the start offset, keeping
 * them consistent.
 */
private const val POPUP_WIDTH = 280
