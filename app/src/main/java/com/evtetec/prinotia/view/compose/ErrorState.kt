package com.evtetec.prinotia.view.compose

import androidx.compose.runtime.Composable

/** What the feed view shows when its page failed: [Error]'s content, given the retry to call. */
sealed class ErrorState {
    class Error(val content: @Composable (retry: () -> Unit) -> Unit) : ErrorState()
}
