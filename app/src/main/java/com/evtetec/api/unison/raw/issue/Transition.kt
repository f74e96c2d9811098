package com.evtetec.api.unison.raw.issue

/** A transition of an issue: its type and how long it lasts. */
data class Transition(val duration: Double, val type: String)
