/*
 * Base for player controls: subclasses bind to a MediaPlayer, switch their views with show and
 * hide, and register each subscription here so that one dispose call clears them all.
 */
package com.evtetec.media.controls

import androidx.annotation.CallSuper
import com.evtetec.media.player.MediaPlayer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class PlayerView {
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    private var active = true

    protected fun Disposable.addDisposable(): Boolean = compositeDisposable.add(this)

    /**
     * The extension and this member would both compile to addDisposable(Disposable), so this one
     * gets a different JVM name.
     */
    @JvmName("addDisposableTo")
    protected fun addDisposable(disposable: Disposable): Boolean = compositeDisposable.add(disposable)

    abstract fun bind(player: MediaPlayer)

    abstract fun show()

    abstract fun hide()

    /** Enables the play action of controls that have one. */
    open fun setPlayEnabled(value: Boolean) {}

    /**
     * Overrides must call super or their subscriptions stay live; clear keeps the container usable
     * for later adds.
     */
    @CallSuper
    open fun dispose() {
        compositeDisposable.clear()
    }
}
