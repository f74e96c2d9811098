package com.evtetec.cuento.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/** A snackbar at the bottom of its space that shows [message] for [duration], then tells [onDismiss]. */
@Composable
fun CuentoStandaloneSnackBar(message: String, duration: SnackbarDuration, onDismiss: () -> Unit) {
    val hostState = remember { SnackbarHostState() }
    LaunchedEffect(message) {
        hostState.showSnackbar(message, duration = duration)
        onDismiss()
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        SnackbarHost(hostState, Modifier.testTag("snackbar"))
    }
}
