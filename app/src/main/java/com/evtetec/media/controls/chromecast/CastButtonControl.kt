/*
 * Shows a cast route button from a view stub only when a route other than the default is
 * available, and reports each tap as a CastClick event. The button is resolved once at
 * construction, either from the root layout or by inflating the stub. When neither yields a
 * button, bind subscribes to nothing and show always hides the stub.
 */
package com.evtetec.media.controls.chromecast

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouter
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.jakewharton.rxbinding3.view.clicks

class CastButtonControl(
    private val view: ViewStub,
    private val root: ViewGroup?
) : PlayerControlView() {

    private val routeButton: MediaRouteButton? = findRouteButton(view)

    override fun bind(player: MediaPlayer) {
        routeButton?.let {
            it.clicks().subscribe {
                controlEventSubject.onNext(ControlEvent.CastClick)
            }.addDisposable()
        }
    }

    override fun show() {
        val shown = routeButton?.let { button ->
            router.isRouteAvailable(button.routeSelector, MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE)
        } ?: false
        view.visibility = if (shown) View.VISIBLE else View.GONE
        routeButton?.refreshDrawableState()
    }

    override fun hide() {
        view.visibility = View.GONE
    }

    /**
     * Fetched from the stub's context on every access rather than stored.
     */
    private val router: MediaRouter
        get() = MediaRouter.getInstance(view.context)

    private fun findRouteButton(stub: ViewStub): MediaRouteButton? {
        // An already inflated stub leaves the button in the root layout.
        return if (stub.inflatedId == CastViewIds.mediaRouteButton) {
            // This is null when root is absent or when the view found there is not a
            // MediaRouteButton.
            root?.findViewById<View>(CastViewIds.mediaRouteButton) as? MediaRouteButton
        } else {
            stub.inflateMediaRouteButton()
        }
    }
}
