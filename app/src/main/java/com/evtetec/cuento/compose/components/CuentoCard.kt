package com.evtetec.cuento.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import com.evtetec.cuento.compose.theme.CuentoTheme

/** A card's shape and background. */
data class CuentoCardStyle(val shape: Shape, val containerColor: Color)

/** A card of the design system in [style]; a tap anywhere on it runs [onClick] where one is given. */
@Composable
fun CuentoCard(
    modifier: Modifier = Modifier,
    style: CuentoCardStyle = CuentoTheme.styles.card(),
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        modifier = if (onClick != null) modifier.clickable(onClick = onClick) else modifier,
        shape = style.shape,
        colors = CardDefaults.cardColors(containerColor = style.containerColor),
        content = content,
    )
}
