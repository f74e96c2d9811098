/*
 * Draws a themed divider above or below an EPG module and provides a tag check for nav components
 * styled as EPG modules.
 */
package com.evtetec.cuento.compose.velmedex.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.evtetec.cuento.compose.velmedex.theme.custom.CuentoTheme
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.compose.helper.conditionalPadding

/**
 * A header divider gets outer padding on top and inner padding below, and a footer divider the
 * reverse; the test tag also follows isHeader.
 */
@Composable
fun epgNodeModuleDivider(isHeader: Boolean = true) {
    val dimens = CuentoTheme.dimensions.epgDivider

    Divider(
        modifier = Modifier
            .conditionalPadding(true)
            .padding(
                top = if (isHeader) {
                    dimens.outerPadding
                } else {
                    dimens.innerPadding
                },
                bottom = if (isHeader) {
                    dimens.innerPadding
                } else {
                    dimens.outerPadding
                }
            )
            .testTag(if (isHeader) "EPG_HEADER_DIVIDER" else "EPG_FOOTER_DIVIDER"),
        color = CuentoTheme.colors.divider.color
    )
}

/**
 * Returns true only when the tags hold exactly "style:epgModule"; any other spelling returns
 * false.
 */
fun ComponentDetail.Standard.Nav.isEpgModule(): Boolean {
    return tags.contains("style:epgModule")
}
