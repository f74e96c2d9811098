/*
 * Forwards a card action to the binder's card-click callback, after resolving it against the
 * playback config and wrapping the result.
 */
package com.evtetec.prism.cards.compose.ui.video

import com.evtetec.prism.card.CardAction

internal class CardClickHandler<T>(
    private val binder: VideoComposePlayerComponentBinder<T>,
    private val videoPlayerConfig: VideoPlayerConfig,
) {
    fun handleCardAction(action: CardAction) {
        val cardClick = VideoComposePlayerComponentBinder.getOnCardClick(binder)
        // The playback config is fetched anew on every click, not captured when the handler is
        // built.
        val resolvedAction = VideoComposePlayerComponentBinder.resolveAction(
            binder,
            action,
            videoPlayerConfig.getPlaybackConfig()
        )
        cardClick.invoke(VideoComposePlayerComponentBinder.wrapAction(binder, resolvedAction))
    }
}
