/*
 * Fills a feed ad slot inside Compose. It hosts a FrameLayout through AndroidView. Once that view
 * exists, it asks the source for the slot's ad and binds the ad into the view on the main thread.
 * It releases both the subscription and the ad when the slot id or view changes, or when the slot
 * leaves composition.
 */
package com.evtetec.cuento.ad.display

import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import com.evtetec.log.Logger
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.compose.ComponentBinder2
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * An ad slot of the feed: the ad [source] fills for the slot's request is bound into the slot's
 * view while the slot is shown and disposed when it goes. With no ad the slot stays empty.
 */
class DisplayAdSlotBinder(private val source: AdBinderSource) : ComponentBinder2<ComponentDetail.Standard.AdSlot> {
    @Composable
    override fun Bind(componentData: ComponentData<ComponentDetail.Standard.AdSlot>) {
        val slot = componentData.detail
        // This is held as Compose state, so the factory's assignment causes a recomposition in
        // which the effect below can start with the created view.
        var container by remember { mutableStateOf<FrameLayout?>(null) }
        AndroidView(
            factory = { context -> FrameLayout(context).also { container = it } },
            modifier = Modifier.fillMaxWidth().testTag("adSlot"),
        )
        // Until the factory has stored its view, the container is null and no ad is requested.
        val view = container ?: return
        DisposableEffect(slot.id, view) {
            // A blank ad style becomes a null size, so "" asks for no size, while a named style is
            // passed through.
            val request = DisplayAd.AdRequest(slot.adSystem, slot.pathSuffix, slot.adStyle.ifBlank { null }, slot.parameters)
            // This is captured so onDispose can release an ad that was already delivered.
            var ad: DisplayAd? = null
            val subscription = source.fill(request)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapObservable { displayAd -> ad = displayAd; displayAd.bind(view) }
                .subscribe({}, { error -> Logger.get().error("ad slot", error) })
            onDispose {
                subscription.dispose()
                // The subscription is disposed first, so nothing more is delivered into the view
                // before the ad itself is released.
                ad?.dispose()
            }
        }
    }
}

