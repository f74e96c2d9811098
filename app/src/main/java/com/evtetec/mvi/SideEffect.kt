package com.evtetec.mvi

/** A one-off effect of a screen's state change: navigation, finishing, messages. */
interface SideEffect

/** Carries out a screen's side effects. */
interface SideEffectHandler {
    fun handle(sideEffect: SideEffect)
}
