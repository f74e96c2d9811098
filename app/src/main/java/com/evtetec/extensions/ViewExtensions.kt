/*
 * Extension and plain helpers that set a view's visibility or clickability. The plain functions
 * and the show and hide aliases all call the extension forms, so hiding means gone, not invisible.
 * animateVisibility fades a view between visible and gone.
 */
package com.evtetec.extensions

import android.view.View

fun View.visible() { visibility = View.VISIBLE }
fun View.gone() { visibility = View.GONE }
fun View.invisible() { visibility = View.INVISIBLE }
fun View.show() = visible()
fun View.hide() = gone()
fun View.visibleIf(condition: Boolean) { visibility = if (condition) View.VISIBLE else View.GONE }
val View.isVisible: Boolean get() = visibility == View.VISIBLE

/** A control view starts hidden until the player is ready for it. */
fun View.prepare() = invisible()

fun View.setUp(clickable: Boolean = true) {
    isClickable = clickable
    isFocusable = clickable
}

fun showView(view: View) = view.visible()
fun hideView(view: View) = view.gone()
fun makeInvisible(view: View) = view.invisible()
fun setVisible(view: View, visible: Boolean) = view.visibleIf(visible)
fun makeClickable(view: View) = view.setUp(true)

/** Fades [view] in or out. */
fun animateVisibility(view: View, visible: Boolean) {
    // Cancelling first stops a running fade-out, and its end action with it, so the view is not
    // hidden after it was asked to show again.
    view.animate().cancel()
    // The view is already in the asked state: a visible view still animates to full alpha in case
    // a cancelled fade left it part transparent, and a hidden view is left alone.
    if (visible == view.isVisible) {
        if (visible) view.animate().alpha(1f).start()
        return
    }
    if (visible) {
        // Starting at alpha 0 makes the view fade in rather than appear at once.
        view.alpha = 0f
        view.visible()
        view.animate().alpha(1f).start()
    } else {
        view.animate().alpha(0f).withEndAction { view.gone() }.start()
    }
}
