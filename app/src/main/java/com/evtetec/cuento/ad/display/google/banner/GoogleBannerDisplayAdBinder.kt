/*
 * Shows a Google Mobile Ads banner for one display ad request inside whichever ViewGroup it is
 * bound to. bind fetches request parameters and records the container. Once the container has a
 * width, requestAd creates a single AdView, builds its network extras and starts loading, and
 * onAdLoaded attaches the view to the container current at that moment. The AdView, container,
 * layout listener and lifecycle observer are shared mutable fields. A later bind reuses an
 * existing AdView, dispose only detaches it, and the activity's destroy event destroys it. A
 * failed load destroys the view and posts an ErrorEvent through the courier.
 */
package com.evtetec.cuento.ad.display.google.banner

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.evtetec.courier.Courier
import com.evtetec.cuento.ad.display.DisplayAd
import com.evtetec.cuento.ad.display.google.R
import com.evtetec.telx.event.ErrorEvent
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.math.abs

@SuppressLint("VisibleForTests")
class GoogleBannerDisplayAdBinder(
    private val request: DisplayAd.AdRequest,
    private val adRequestParamsSource: () -> Single<AdRequestParams>,
    private val courier: Courier
) : DisplayAd {

    /**
     * Stays set across binds; it is null until requestAd runs and again after a failed load or an
     * activity destroy, which lets the next bind request a fresh ad.
     */
    private var adView: AdView? = null
    /**
     * onAdLoaded attaches to whatever this holds when loading finishes, not to the container used
     * at request time.
     */
    private var container: ViewGroup? = null
    private var lifecycleObserver: DefaultLifecycleObserver? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * Removes the view from any earlier parent first, because a View can have only one parent,
     * then clears the target so the banner is its only child.
     */
    private fun attachAdView(parent: ViewGroup, adView: AdView) {
        (adView.parent as? ViewGroup)?.removeView(adView)
        adView.contentDescription = parent.resources.getString(R.string.banner_ad_content_description)
        parent.removeAllViews()

        // An unscaled banner fills the parent; a scaled one keeps the width of its ad size.
        val width = if (abs(1 - adView.scaleX) < 0.01f) {
            // A scaleX of 1.005 differs from 1 by 0.005, which is under the 0.01 tolerance, so it
            // still counts as unscaled.
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            normalizeWidth(requireNotNull(adView.adSize).width)
                .toPixels(parent.context)
        }
        parent.addView(adView, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun buildAdRequest(params: AdRequestParams): AdRequest {
        val builder = AdRequest.Builder()
        // The same usPrivacy value is sent under two keys, and swid is sent as both swid and ppid.
        val adParameters = bundleOf(
            "IABUSPrivacy_String" to params.usPrivacy,
            "us_privacy" to params.usPrivacy,
            "devOS" to params.devOs,
            "swid" to params.swid,
            "ppid" to params.swid,
            "hip" to params.hip.toBundleValue(),
            "bundleId" to params.bundleId,
            "darkmode" to params.darkMode,
        )

        if (params.isTestAdTargeting) {
            adParameters.putString("tstAdTar", "qa")
        }
        // These are written last, so a request parameter whose key matches a default replaces it.
        request.parameters.forEach { (key, value) ->
            adParameters.putString(key, value)
        }
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, adParameters)
        return builder.build()
    }

    private fun observeLifecycle(context: Context) {
        // Lifecycle tracking applies only when the container's context is a ComponentActivity;
        // otherwise this code never pauses, resumes or destroys the banner.
        val activity = context as? ComponentActivity
        if (activity != null && lifecycleObserver == null) {
            val observer = object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) = adView?.resume() ?: Unit
                override fun onPause(owner: LifecycleOwner) = adView?.pause() ?: Unit
                override fun onDestroy(owner: LifecycleOwner) {
                    dispose()
                    adView?.destroy()
                    adView = null
                    // Clearing the field lets a later requestAd register a new observer.
                    lifecycleObserver = null
                }
            }
            lifecycleObserver = observer
            activity.lifecycle.addObserver(observer)
        }
    }

    private fun requestAd(params: AdRequestParams) {
        // Keeps one AdView per binder: a call while one exists does nothing.
        if (adView != null) {
            return
        }

        val container = container ?: return
        // Built with the application context, so the view is not created from the activity that
        // owns the container.
        val adView = AdView(container.context.applicationContext)
        observeLifecycle(container.context)

        this.adView = adView
        // With unit id U and adPath P the id becomes U/P; without adPath it is U alone.
        adView.adUnitId = buildString {
            append(params.adUnitId)
            request.adPath?.let { adPath -> append("/$adPath") }
        }

        val adSize = params.adSizeFactory.create(request.size)
        adView.adSize = adSize
        adView.applySize(container, adSize)

        adView.loadAd(buildAdRequest(params))
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                this@GoogleBannerDisplayAdBinder.adView?.destroy()
                // Clearing the field lets the next bind start a new request.
                this@GoogleBannerDisplayAdBinder.adView = null
                courier.post(
                    ErrorEvent(
                        error.message,
                        GoogleBannerDisplayAdError(error.toString())
                    )
                )
            }

            override fun onAdLoaded() {
                val container = this@GoogleBannerDisplayAdBinder.container ?: return
                val currentAdView = this@GoogleBannerDisplayAdBinder.adView ?: return
                // Attaches only the view this listener belongs to; a newer AdView created after a
                // failure or destroy is left to its own listener.
                if (currentAdView === adView) {
                    attachAdView(container, currentAdView)
                }
            }
        }
    }

    override fun dispose() {
        // The AdView stays alive and keeps loading, so a later bind can reattach it without a new
        // request.
        adView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        container?.removeOnLayoutChangeListener(layoutChangeListener)
        container = null
        layoutChangeListener = null
    }

    override fun bind(viewGroup: ViewGroup): Observable<Any> {
        // With no AdView the parameters are fetched first; otherwise the existing view is reused
        // at once.
        return when (val adView = adView) {
            null -> adRequestParamsSource()
                .flatMapCompletable { params ->
                    if (this.adView == null && container !== viewGroup) {
                        container?.removeOnLayoutChangeListener(layoutChangeListener)
                        layoutChangeListener = null
                        container = viewGroup
                        if (viewGroup.width != 0) {
                            Completable.fromAction { requestAd(params) }
                        } else {
                            // The container has no width yet, so the request waits for its next layout.
                            var currentParentWidthListener: View.OnLayoutChangeListener? = null
                            Completable.create { emitter ->
                                currentParentWidthListener = viewGroup.addLayoutListener {
                                    // If a later bind has moved the container elsewhere, the
                                    // request is skipped but the stream still completes.
                                    if (container === viewGroup) {
                                        requestAd(params)
                                    }
                                    emitter.onComplete()
                                }
                                layoutChangeListener = currentParentWidthListener
                            }.doOnDispose {
                                // Disposing before the first layout removes the listener so it
                                // cannot fire later.
                                viewGroup.removeOnLayoutChangeListener(currentParentWidthListener)
                            }
                        }
                    } else {
                        Completable.complete()
                    }
                }
                .toObservable()
            else -> {
                // A view that is still loading is attached by onAdLoaded, so only the target
                // container changes here.
                if (adView.isLoading) {
                    this.container = viewGroup
                } else {
                    attachAdView(viewGroup, adView)
                }
                Observable.empty()
            }
        }
    }
}
