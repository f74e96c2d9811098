/*
 * Draws one ScheduleAiring item as a horizontal row for the card framework's ComponentBinder
 * contract. Bind lays out the row and calls bindProgramTime to draw the time badge, followed by a
 * 16dp spacer and the title. Both functions read styles and colors from CuentoTheme during
 * composition. The row background depends on the item's isLive() result. Each element carries a
 * test tag that UI tests can match.
 */
package com.evtetec.cuento.compose.velmedex.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.velmedex.theme.custom.CuentoTheme
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.model.velmedex.scheduleAiring.ScheduleAiring
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.cards.compose.binder.ComponentBinder

/**
 * Renders a scheduled airing row: a program-time badge followed by the airing's title.
 */
class AbcScheduledAiringComponentBinder : ComponentBinder<ScheduleAiring> {
    /**
     * Only the item from the component data is used; its time and title fill the badge and the
     * label.
     */
    @Composable
    override fun Bind(componentData: ComponentData<ScheduleAiring>) {
        val scheduledAiringStyles = CuentoTheme.styles.scheduledAiring
        val scheduledAiringColors = CuentoTheme.colors.scheduledAiring
        val detail = componentData.item

        // Modifier order matters here. The background comes before the padding, so the live or
        // normal color fills the padded area too. heightIn keeps the row at least 48dp tall even
        // when the text is short.
        Row(
            modifier = Modifier
                .heightIn(min = 48.dp)
                .fillMaxWidth()
                .background(if (detail.isLive()) scheduledAiringColors.liveBackground else scheduledAiringColors.background)
                .padding(scheduledAiringStyles.padding)
                .testTag("scheduledAiring"),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            bindProgramTime(detail)
            Spacer(Modifier.width(16.dp))
            // The title is tinted with the badge content color, the same color used for the time
            // text.
            CuentoText(
                text = detail.title,
                style = scheduledAiringStyles.titleStyle,
                color = scheduledAiringColors.badge.content,
                modifier = Modifier.testTag("scheduledAiringTitle"),
            )
        }
    }

    @Composable
    private fun bindProgramTime(detail: ScheduleAiring) {
        val scheduledAiringStyles = CuentoTheme.styles.scheduledAiring
        val scheduledAiringColors = CuentoTheme.colors.scheduledAiring
        // clip comes before background, so the badge fill is cut to badgeShape. The minimum width
        // and height keep badges the same size even when the time text is short.
        Box(
            modifier = Modifier
                .clip(scheduledAiringStyles.badgeShape)
                .widthIn(min = scheduledAiringStyles.badgeWidth)
                .heightIn(min = scheduledAiringStyles.badgeHeight)
                .background(scheduledAiringColors.badge.background)
                .testTag("scheduledAiringProgramTimeBadge"),
            contentAlignment = Alignment.Center,
        ) {
            CuentoText(
                modifier = Modifier.testTag("scheduledAiringProgramTime"),
                text = detail.time(),
                style = scheduledAiringStyles.programTimeStyle,
                color = scheduledAiringColors.badge.content,
            )
        }
    }
}
