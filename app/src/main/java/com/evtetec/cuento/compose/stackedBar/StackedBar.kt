/*
 * Draws a row of coloured full-height boxes, one per item with a positive value, each sized by its
 * value as a Row weight. The widths are therefore shares of the sum of the positive values. When
 * animate is set, each weight grows from 0 to its value after the first composition.
 */
package com.evtetec.cuento.compose.stackedBar

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag

/** One part of a stacked bar: its share and colour. */
data class StackedBarItem(val value: Float, val color: Color)

/** A bar split into its items' shares, side by side; the shares grow in when [animate]. */
@Composable
fun StackedBar(modifier: Modifier = Modifier, items: List<StackedBarItem>, animate: Boolean) {
    var started by remember { mutableStateOf(false) }
    /**
     * started is false on the first frame and becomes true once, so each animated target moves
     * from 0 to the item's value.
     */
    LaunchedEffect(Unit) { started = true }
    Row(modifier.testTag("stackedBar")) {
        // Values of zero or less are dropped; for example, values 3, 0 and 1 give two boxes at 75%
        // and 25%.
        items.filter { it.value > 0f }.forEach { item ->
            val weight by animateFloatAsState(if (started) item.value else 0f, label = "stackedBarItem")
            // Row weights must be greater than zero, and the animated weight starts at 0, so it is
            // raised to a tiny minimum.
            Box(Modifier.weight(if (animate) weight.coerceAtLeast(0.0001f) else item.value).fillMaxHeight().background(item.color))
        }
    }
}
