/*
 * Called with whether the component is on screen. It sets the config's autoplay to on-screen and
 * the card's autoplay flag, so an off-screen component always gets false. It then replays the last
 * recorded visibility change, if any, to the handler.
 */
package com.evtetec.prism.cards.compose.ui.video

import androidx.compose.runtime.MutableState
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.cards.compose.ui.lists.visibilityevents.VisibilityChange

internal class VisibilityUpdateHandler(
    private val videoPlayerConfig: VideoPlayerConfig,
    private val binder: VideoComposePlayerComponentBinder<*>,
    private val componentData: ComponentData<*>,
    private val latestChange: MutableState<VisibilityChange?>,
    private val visibilityChangedHandler: (VisibilityChange) -> kotlin.Unit,
) : (Boolean) -> kotlin.Unit {
    override operator fun invoke(onScreen: Boolean) {
        videoPlayerConfig.setAutoplayEnabled(
            onScreen &&
                binder.isAutoplay(componentData.card())
        )
        // Nothing is replayed while no change has been recorded yet.
        latestChange.value?.let(visibilityChangedHandler)
    }
}
