package com.evtetec.activity.home.viewmodel

import com.evtetec.mvi.SideEffect

/** The home router's side effects. */
sealed class HomeSideEffect : SideEffect {
    /** The home screen is up with its tabs. */
    data object Launch : HomeSideEffect()
    data object OpenAccount : HomeSideEffect()
    data object BackPressed : HomeSideEffect()
}
