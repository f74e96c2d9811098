package com.evtetec.cuento.compose.helper

import androidx.compose.ui.Modifier

/** This modifier, followed by [block]'s for [value] where it is not null. */
fun <T> Modifier.thenIfNotNull(value: T?, block: Modifier.(T) -> Modifier): Modifier =
    if (value != null) then(Modifier.block(value)) else this

/** A value given to a component by the screen that hosts it. */
interface Helper<T> {
    val value: T
}
