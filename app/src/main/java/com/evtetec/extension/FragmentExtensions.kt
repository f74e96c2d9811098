package com.evtetec.extension

import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

/** Applies block to the first of this fragment and its descendants that is a type; null when none is. */
fun <T : Any, R> Fragment.findComponent(type: KClass<T>, block: (T) -> R): R? {
    if (type.isInstance(this)) return block(type.java.cast(this))
    if (!isAdded) return null
    return childFragmentManager.fragments.firstNotNullOfOrNull { it.findComponent(type, block) }
}
