package theme

import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The top bar over a list: its height, which the list's top padding leaves free. */
class TopBarState(val height: State<Dp> = mutableStateOf(0.dp))

val LocalTopBarState = compositionLocalOf { TopBarState() }

/** Extra horizontal space on both sides of a list's content (wide windows); none by default. */
val LocalHorizontalInset = staticCompositionLocalOf { 0.dp }

/** Space below a list's content (the navigation bar's); none by default. */
val LocalBottomInset = staticCompositionLocalOf { 0.dp }

/** A padding widened by the horizontal inset. */
fun insetPadding(padding: Dp, inset: Dp): Dp = padding + inset
