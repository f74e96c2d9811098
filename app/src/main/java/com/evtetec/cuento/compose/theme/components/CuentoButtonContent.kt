package com.evtetec.cuento.compose.theme.components

/** A two-state button's content in its state. */
sealed class CuentoButtonContent<out C> {
    abstract val config: C

    data class Selected<out C>(override val config: C) : CuentoButtonContent<C>()

    data class Unselected<out C>(override val config: C) : CuentoButtonContent<C>()
}
