package modifiers

import androidx.compose.ui.Modifier

/** The extra modifier a list configuration gives its top-level list, after the list's own. */
fun applyListModifier(modifier: Modifier, parameters: Modifier): Modifier = modifier.then(parameters)
