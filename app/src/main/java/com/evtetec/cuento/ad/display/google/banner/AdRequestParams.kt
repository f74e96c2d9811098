package com.evtetec.cuento.ad.display.google.banner

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/** The banner size a slot's size name asks for; a standard banner for an unknown or no name. */
fun interface AdSizeFactory {
    fun create(size: String?): AdSize
}

/** What every banner request carries: the ad unit, privacy and device values, and the size factory. */
data class AdRequestParams(
    val adUnitId: String,
    val usPrivacy: String,
    val devOs: String,
    val swid: String,
    val hip: Boolean,
    val bundleId: String,
    val darkMode: String,
    val isTestAdTargeting: Boolean,
    val adSizeFactory: AdSizeFactory,
)

/** The flag as the ad server reads it. */
fun Boolean.toBundleValue(): String = if (this) "1" else "0"

/** A width in dp of the banner (never below one dp). */
@JvmInline
value class BannerWidth(val dp: Int) {
    fun toPixels(context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
}

fun normalizeWidth(widthDp: Int): BannerWidth = BannerWidth(widthDp.coerceAtLeast(1))

/** Calls [onLaidOut] on each layout of this view that gives it a width. */
fun ViewGroup.addLayoutListener(onLaidOut: () -> Unit): View.OnLayoutChangeListener {
    val listener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ -> if (view.width != 0) onLaidOut() }
    addOnLayoutChangeListener(listener)
    return listener
}

/** Scales the banner down where its width is more than the container's. */
fun AdView.applySize(container: ViewGroup, adSize: AdSize) {
    val widthPx = normalizeWidth(adSize.width).toPixels(container.context)
    val scale = if (container.width in 1 until widthPx) container.width.toFloat() / widthPx else 1f
    scaleX = scale
    scaleY = scale
}
