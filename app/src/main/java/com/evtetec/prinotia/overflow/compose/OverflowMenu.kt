package com.evtetec.prinotia.overflow.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtetec.helper.app.StringHelper
import com.evtetec.prinotia.overflow.OverflowComponent
import com.evtetec.prinotia.overflow.OverflowComponentAdapter
import com.evtetec.prinotia.overflow.OverflowComponentDetail
import com.evtetec.prism.card.CardAction
import com.evtetec.velmedex.R

/**
 * A card's overflow menu: a dialog with [title] ("More options" when blank) over the rows of
 * [overflowList], listed by [OverflowComponentAdapter]; a tap on a row hands its entry to [onChoice],
 * a tap outside or back asks [onDismiss] to close it.
 */
@Composable
fun OverflowMenu(
    appHelper: StringHelper,
    title: String,
    overflowList: List<OverflowComponent>,
    onDismiss: () -> Unit,
    onChoice: (OverflowComponentDetail) -> Unit,
) {
    val choose by rememberUpdatedState(onChoice)
    val adapter = remember { OverflowComponentAdapter() }
    DisposableEffect(adapter) {
        val taps = adapter.getEvents().subscribe { action ->
            ((action as? CardAction.Click)?.componentData?.detail as? OverflowComponentDetail)?.let(choose)
        }
        onDispose { taps.dispose() }
    }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.large, modifier = Modifier.testTag("overflow_menu")) {
            Column(Modifier.padding(vertical = 16.dp)) {
                Text(
                    title.ifBlank { appHelper.getString(R.string.feed_more_options) },
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
                // No item animator: a row whose entry changes is bound again in place, so no row on its way out stays in the list.
                AndroidView(
                    factory = { context ->
                        RecyclerView(context).also {
                            it.layoutManager = LinearLayoutManager(context)
                            it.itemAnimator = null
                            it.adapter = adapter
                        }
                    },
                    update = { adapter.submit(overflowList) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
