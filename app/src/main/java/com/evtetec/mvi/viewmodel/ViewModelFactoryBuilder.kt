/*
 * Collects one creator function per ViewModel class, then build wraps them in a factory that looks
 * up the requested class exactly and casts what the creator returns.
 */
package com.evtetec.mvi.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A ViewModelProvider factory that builds each added class with its own function. */
class ViewModelFactoryBuilder {
    private val creators = mutableMapOf<Class<*>, () -> ViewModel>()

    /**
     * Adding the same class twice keeps only the later creator.
     */
    fun <T : ViewModel> add(type: Class<T>, create: () -> T) = apply { creators[type] = create }

    fun <T : ViewModel> addInitializer(type: Class<T>, create: () -> T) = add(type, create)

    fun build(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // An unregistered class fails with IllegalStateException. Asking for a superclass of a
        // registered class also fails, because the lookup matches the exact class only.
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.cast(checkNotNull(creators[modelClass]) { "no factory for $modelClass" }())!!
    }
}
