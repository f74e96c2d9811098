package com.evtetec.pinwheel.v2.visibilityevents

import android.view.View

/** Follows how much of a list's rows is on screen; a recycled row's view stops being followed. */
interface VisibilityEventsGenerator {
    fun removeView(view: View)
}
