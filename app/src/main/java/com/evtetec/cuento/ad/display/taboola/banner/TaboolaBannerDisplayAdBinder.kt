/*
 * Loads a Taboola classic banner unit into a container and removes it again on dispose. bind works
 * out dark mode from the container's configuration and saves the container. It then fetches at
 * once if the container has a width, or waits for layout first. fetchBannerAd builds the unit from
 * four request parameters, makes it the container's only child and starts its content fetch. The
 * three mutable fields carry state from bind to dispose.
 */
package com.evtetec.cuento.ad.display.taboola.banner

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.evtetec.courier.Courier
import com.evtetec.cuento.ad.display.DisplayAd
import com.evtetec.cuento.ad.display.DisplayAd.AdRequest
import com.evtetec.telx.event.ErrorEvent
import com.taboola.android.TBLClassicUnit
import com.taboola.android.Taboola
import io.reactivex.Observable
import java.util.NoSuchElementException

@SuppressLint("VisibleForTests")
class TaboolaBannerDisplayAdBinder(private val request: AdRequest, private val courier: Courier) :
    DisplayAd {

    private var adUnit: TBLClassicUnit? = null
    private var container: ViewGroup? = null
    private var layoutListener: View.OnLayoutChangeListener? = null

    override fun bind(container: ViewGroup): Observable<Any> {
        val context = container.resources.configuration
        // Masks uiMode down to its night bits, so only an explicit night-yes value counts as dark;
        // undefined counts as light.
        val isDarkMode =
            context.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        loadBannerAd(container, request, isDarkMode)
        // The ad loads as a side effect, so the returned stream emits nothing.
        return Observable.empty<Any>()
    }

    override fun dispose() {
        (adUnit?.parent as? ViewGroup)?.removeView(adUnit)
        container?.removeOnLayoutChangeListener(layoutListener)
        layoutListener = null
        container = null
    }

    private fun attachAdUnit(container: ViewGroup, bannerAdView: TBLClassicUnit) {
        // Clears any earlier children so the banner fills the width at wrap-content height.
        container.removeAllViews()
        container.addView(
            bannerAdView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun fetchBannerAd(request: AdRequest, isDarkMode: Boolean) {
        // With no container saved, there is nothing to load into, so it returns without fetching.
        val container = this.container ?: return
        val parameters = request.parameters
        val extraProperties = hashMapOf("darkMode" to "true")
        // getValue throws NoSuchElementException for a missing key. That is caught below, so the
        // error is reported and no unit is attached.
        try {
            adUnit = Taboola.getClassicPage(
                parameters.getValue("pageUrl"),
                parameters.getValue("pageType")
            ).build(
                container.context.applicationContext,
                parameters.getValue("placement"),
                parameters.getValue("mode"),
                0,
                ClassicPageListener(container)
            )
            adUnit?.let { adUnit ->
                if (isDarkMode) {
                    // Extra properties are set only in dark mode; in light mode the unit gets
                    // none.
                    adUnit.setUnitExtraProperties(extraProperties)
                }
                // The unit is attached before fetchContent is called, so content loads into a view
                // that is already in the container.
                attachAdUnit(container, adUnit)
                adUnit.fetchContent()
                adUnit.setInterceptScroll(false)
            }
        } catch (e: NoSuchElementException) {
            courier.send(ErrorEvent(e))
        }
    }

    private fun loadBannerAd(
        container: ViewGroup,
        request: AdRequest,
        isDarkMode: Boolean
    ) {
        this.container = container
        // A zero width means the container has not been laid out yet.
        if (container.width != 0) {
            fetchBannerAd(request, isDarkMode)
        } else {
            // Defer loading until the container has been laid out with a width
            layoutListener = waitForLayout(container) {
                fetchBannerAd(request, isDarkMode)
            }
        }
    }
}
