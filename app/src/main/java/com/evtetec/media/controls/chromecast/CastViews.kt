package com.evtetec.media.controls.chromecast

import android.view.ViewStub
import androidx.mediarouter.app.MediaRouteButton
import com.evtetec.velmedex.R

/** Ids of the cast button's views. */
object CastViewIds {
    val mediaRouteButton = R.id.media_route_button
}

/** Inflates the cast button into this stub. */
fun ViewStub.inflateMediaRouteButton(): MediaRouteButton? {
    layoutResource = R.layout.media_route_button
    inflatedId = CastViewIds.mediaRouteButton
    return inflate() as? MediaRouteButton
}
