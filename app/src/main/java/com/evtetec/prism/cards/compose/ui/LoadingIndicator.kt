/*
 * Shows a circular progress spinner, centred across the full width it is given.
 */
package com.evtetec.prism.cards.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** The indicator a screen shows while its content loads. */
object LoadingIndicator {
    @Composable
    fun Render(modifier: Modifier) {
        // fillMaxWidth together with centre alignment puts the spinner in the horizontal middle;
        // the height follows the spinner.
        Box(modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }
}
