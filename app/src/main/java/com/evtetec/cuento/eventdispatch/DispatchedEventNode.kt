package com.evtetec.cuento.eventdispatch

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** A node of a tree that events go down; dispatch tells whether the event was taken. */
interface DispatchedEventNode<T> {
    fun dispatch(event: T): Boolean

    /** Passes events to its one attached child, while the child's lifecycle lasts. */
    open class SingleChild<T> : DispatchedEventNode<T> {
        private var child: DispatchedEventNode<T>? = null

        fun attach(child: DispatchedEventNode<T>, lifecycle: Lifecycle) {
            this.child = child
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (this@SingleChild.child === child) detach()
                }
            })
        }

        fun detach() {
            child = null
        }

        override fun dispatch(event: T): Boolean = child?.dispatch(event) ?: false

        /** The top of the tree, where the host dispatches. */
        class Root<T> : SingleChild<T>()
    }
}
