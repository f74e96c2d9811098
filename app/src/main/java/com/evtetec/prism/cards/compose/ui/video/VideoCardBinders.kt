package com.evtetec.prism.cards.compose.ui.video

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import com.evtetec.media.common.analytics.VideoStartType
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.compose.ChildComponent
import kotlinx.collections.immutable.ImmutableList
import com.evtetec.prism.cards.compose.ComponentBinders.ComponentBinder
import com.evtetec.velmedex.extendedplayer.extendedPlayerIntent
import com.evtetec.velmedex.media.player.MediaPlaybackGraph

/**
 * The feed's binder of enhanced cards: those that play a video inline ([ComponentDetail.Card.Enhanced.inlinePlayable],
 * its [ComponentDetail.Card.Enhanced.contentId]) play it with the app's media stack, autoplaying where the card
 * and the user's setting allow; a tap on the card opens the extended player at the same item. Other enhanced
 * cards are laid out by [fallback].
 */
fun videoCardBinder(context: Context, fallback: ComponentBinder<*>): ComponentBinder<ComponentDetail> {
    val appContext = context.applicationContext
    val video by lazy { videoBinder(appContext) }
    return object : ComponentBinder<ComponentDetail> {
        @Composable
        override fun Bind(componentData: ComponentData<ComponentDetail>, children: ImmutableList<ChildComponent<ComponentDetail>>) {
            val card = componentData.detail
            if (card is ComponentDetail.Card.Enhanced && card.inlinePlayable && card.contentId != null) {
                video.Bind(componentData)
            } else {
                @Suppress("UNCHECKED_CAST")
                (fallback as ComponentBinder<ComponentDetail>).Bind(componentData, children)
            }
        }
    }
}

/** The media stack is built when the first video card shows. */
private fun videoBinder(appContext: Context): VideoComposePlayerComponentBinder<ComponentDetail.Card.Enhanced> {
    val graph = MediaPlaybackGraph.get(appContext)
    return VideoComposePlayerComponentBinder(
        focusManager = graph.videoFocusManager,
        commands = graph.playerCommands,
        events = graph.playerEvents,
        repository = graph.mediaPlayerRepository,
        autoplaySetting = { graph.autoPlaySettingsRepository.isAutoPlayEnabled() },
        isAutoplayCard = { it is ComponentDetail.Card.Enhanced && it.autoplay },
        titleOf = { (it as? ComponentDetail.Card.Enhanced)?.primaryText.orEmpty() },
        onCardClick = { action ->
            val click = action as? CardAction.Click
            val card = click?.componentData?.detail as? ComponentDetail.Card.Enhanced
            if (click != null && card != null) {
                appContext.startActivity(
                    extendedPlayerIntent(appContext, click.url, VideoStartType.MANUAL, card.primaryText, null, true, "feed")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        },
    )
}
