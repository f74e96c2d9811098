package locals

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf

/** Whether the card at the top of a feed's list is in full view. */
class VisibilityHolder {
    val visibleState: MutableState<Boolean> = mutableStateOf(false)
}

/** The visibility holder of the screen a list lies in. */
val LocalVisibilityHolder = staticCompositionLocalOf { VisibilityHolder() }
