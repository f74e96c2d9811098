package com.evtetec.prinotia.view

/** What a lifecycle-driven source reacts to. */
sealed class LifecycleSource {
    data object Trigger : LifecycleSource()
}
