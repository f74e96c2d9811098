package com.evtetec.cuento.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/** A snackbar's button: its [label], and what a tap on it does ([onClick]). */
class ToastState(val label: String, val onClick: () -> Unit)

/**
 * A snackbar at the bottom of its space that shows [message] for [duration], with the button of
 * [action] if any, then tells [onDismiss].
 */
@Composable
fun CuentoStandaloneSnackBar(message: String, duration: SnackbarDuration, onDismiss: () -> Unit, action: ToastState? = null) {
    val hostState = remember { SnackbarHostState() }
    LaunchedEffect(message) {
        val result = hostState.showSnackbar(message, action?.label, duration = duration)
        if (result == SnackbarResult.ActionPerformed) action?.onClick?.invoke()
        onDismiss()
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        SnackbarHost(hostState, Modifier.testTag("snackbar"))
    }
}
