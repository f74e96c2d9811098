package layout

import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Components tagged so are set in from their list's edge. */
private const val INDENTED = "style:indented"

/** The space below an item of a list: twice the default under an indented one. */
fun indentSpacing(containerStyle: List<String>, defaultSpacingDp: Dp): Dp =
    if (INDENTED in containerStyle) defaultSpacingDp * 2 else defaultSpacingDp

/** The space above an item of a list: 8dp over an indented one, else [default]. */
fun indentPadding(tags: List<String>, default: Dp): Dp = if (INDENTED in tags) 8.dp else default

/** An item a D-pad moves focus onto. */
@Suppress("UNUSED_PARAMETER")
fun Modifier.focusableListItem(index: Int): Modifier = focusable()

/** Where focus lands when it enters a row: on the child holding [focusRequester]. */
class ChildFocus(val focusRequester: FocusRequester, val modifier: Modifier)

@Composable
fun rememberChildFocus(): ChildFocus = remember {
    val requester = FocusRequester()
    ChildFocus(requester, Modifier.focusProperties { onEnter = { requester.requestFocus() } })
}
