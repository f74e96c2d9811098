package com.evtetec.cuento.ad.display.taboola.banner

import android.view.View
import android.view.ViewGroup
import com.taboola.android.listeners.TBLClassicListener

/** Hears how a slot's Taboola unit fetched: a unit that got no content is taken out, so the slot stays empty. */
class ClassicPageListener(private val container: ViewGroup) : TBLClassicListener() {
    override fun onAdReceiveSuccess() {
        container.visibility = View.VISIBLE
    }

    override fun onAdReceiveFail(error: String?) {
        container.removeAllViews()
    }
}

/** Runs [action] once, when [view] is first laid out with a width; the listener is returned so it can be removed. */
fun waitForLayout(view: View, action: () -> Unit): View.OnLayoutChangeListener {
    val listener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            if (v.width == 0) return
            v.removeOnLayoutChangeListener(this)
            action()
        }
    }
    view.addOnLayoutChangeListener(listener)
    return listener
}
