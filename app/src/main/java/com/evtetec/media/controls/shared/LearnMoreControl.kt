/*
 * Shows a Learn More button only while an ad pod has a non-empty URL and the controls are allowed
 * to be visible, and turns taps into a LearnMoreRequested event carrying that URL. bind takes the
 * first URL from the current pod, then updates it on each pod start and clears it on each pod end,
 * with both events delivered on the main thread. show and hide set the allowed flag that updateUrl
 * also checks.
 */
package com.evtetec.media.controls.shared

import android.view.View
import com.evtetec.extensions.makeInvisible
import com.evtetec.extensions.setVisible
import com.evtetec.log.Logger2
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

/**
 * A [PlayerControlView] for showing the Learn More button during ads.
 */
class LearnMoreControl(private val button: View) : PlayerControlView() {
    /**
     * A null or empty value means there is no link, and the click handler emits nothing in either
     * case.
     */
    private var learnMoreUrl: String? = null
    private var allowed: Boolean = false

    init {
        addDisposable(button.clicks().subscribe {
            learnMoreUrl?.let {
                if (it.isNotEmpty()) {
                    controlEventSubject.onNext(ControlEvent.LearnMoreRequested(it))
                }
            }
        })
    }

    private fun updateUrl(url: String?) {
        // A repeated URL returns early, so the same URL arriving first from the current pod and
        // then from a pod start event does not touch visibility again.
        if (learnMoreUrl == url) { return }
        val showView = !url.isNullOrEmpty() && allowed
        setVisible(button, showView)
        learnMoreUrl = url
    }

    override fun bind(player: MediaPlayer) {
        val ads = player.adsManager ?: return
        ads.getCurrentPod()?.learnMoreUrl()?.let { url ->
            updateUrl(url)
        }
        addDisposable(ads.getPodStartEvents().observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onError = { Logger2.logger().error(it) },
                onNext = { ad ->
                    updateUrl(ad.learnMoreUrl())
                }
        ))
        addDisposable(ads.getPodEndEvents().observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onError = { Logger2.logger().error(it) },
                onNext = { updateUrl(null) }
        ))

    }

    override fun show() {
        allowed = true
        setVisible(button, !learnMoreUrl.isNullOrEmpty())
    }

    override fun hide() {
        allowed = false
        makeInvisible(button)
    }
}
