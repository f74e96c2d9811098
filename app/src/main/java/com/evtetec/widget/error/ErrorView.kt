package com.evtetec.widget.error

/** The error view of a screen: what its user does there. */
object ErrorView {
    /** Something the user did on the error view. */
    interface Event

    sealed class Action : Event {
        /** Load the screen again. */
        data object Reload : Action()
    }
}
