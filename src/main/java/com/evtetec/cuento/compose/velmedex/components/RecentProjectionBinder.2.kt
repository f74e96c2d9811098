package com.evtetec.cuento.compose.velmedex.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.evtetec.cuento.compose.velmedex.theme.custom.CuentoTheme
import com.evtetec.cuento.compose.components.CuentoButton
import com.evtetec.cuento.compose.components.CuentoButtonConfig
import com.evtetec.extensions.toUri
import com.evtetec.model.core.ComponentImage
import com.evtetec.prism.card.CardAction

/**
 * columns must be positive, since mod by zero throws. Example: 7 items in 3 columns gives 3 rows,
 * the last holding item 6 and two empty cells. An itemCount of 0 draws nothing.
 */
@Composable
fun Grid(
    columns: Int,
    itemCount: Int,
    modifier: Modifier = Modifier,
    contentSpacing: Dp,
    content: @Composable (position: Int) -> Unit
) {
    // Round up so a partially filled last row is still shown
    val rows = if (itemCount.mod(columns) > 0) itemCount / columns + 1 else itemCount / columns
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(contentSpacing)
    ) {
        for (row in 0 until rows) {
            val rowStartIndex = row * columns
            Row(
                horizontalArrangement = Arrangement.spacedBy(contentSpacing),
                verticalAlignment = Alignment.Top,
            ) {
                for (column in 0 until columns) {
                    val cellIndex = rowStartIndex + column
                    // Empty cells are still emitted so each Box takes an equal weight share and a
                    // short last row keeps the same column widths as full rows.
                    Box(
                        modifier = Modifier.fillMaxWidth(1f).weight(1f),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        if (cellIndex < itemCount) {
                            content(cellIndex)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun RecentProjectionsFooter(groupCardSection: ComponentImage, actionHandler: (CardAction.ClickEvent) -> Unit) {
    val textStyle = CuentoTheme.textStyles.recentProjections()
    val colorStyle = CuentoTheme.buttonColorStyles.recentProjections()
    // Only the first footer inline is used. With no footer, inline or title, nothing is rendered.
    val inline = groupCardSection.footer()?.inlines()?.firstOrNull()
    val title = inline?.title()
    if (inline != null && title != null) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {

            val buttonStyle = com.evtetec.cuento.compose.components.ButtonText(
                title,
                textStyle.footer().button()
            ).run {
                CuentoButtonConfig.Text(this)
            }

            // Disabled colors match the enabled ones so the button looks the same in either state.
            val colors = ButtonDefaults.buttonColors(
                containerColor = Color.Unspecified,
                contentColor = colorStyle.footerButton(),
                disabledContainerColor = Color.Unspecified,
                disabledContentColor = colorStyle.footerButton()
            )

            val shape = ButtonDefaults.textShape

            // Keyed on title, handler and inline so the same lambda is reused across
            // recompositions until one of them changes.
            val onClick = remember(title, actionHandler, inline) {
                { actionHandler(CardAction.ClickEvent(title, inline.url().toUri())) }
            }

            CuentoButton(
                config = buttonStyle,
                colors = colors,
                shape = shape,
                elevation = null,
                onClick = onClick
            )
        }
    }
}
