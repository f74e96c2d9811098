/*
 * Wraps a Material 3 button whose content comes from a sealed config: either plain text, or an
 * icon beside a styled label. CuentoTransitionButton picks a colour set from its content's
 * selected or unselected state. It then calls the main CuentoButton, which hands the config to the
 * private ButtonContent inside the button's row. ButtonContent branches on the config type. The
 * overload with the modifier first only reorders its arguments and takes the defaults for the
 * rest.
 */
package com.evtetec.cuento.compose.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.theme.components.CuentoButtonContent

/** A button's label in its style. */
data class CuentoButtonLabel(val text: String, val style: TextStyle)

/** A button's text in its style. */
data class ButtonText(val text: String, val style: TextStyle)

/** A text in its style. */
data class CuentoTextConfig(val text: String, val textStyle: TextStyle)

/**
 * ButtonContent checks START and END in separate ifs, so either value draws the icon exactly once,
 * before or after the label.
 */
enum class CuentoButtonIconAlign { START, END }

/** What a button shows: a text, or an icon beside a label. */
sealed class CuentoButtonConfig {
    /**
     * Rendered as a single Text in the style carried by the ButtonText.
     */
    data class Text(val text: ButtonText) : CuentoButtonConfig() {
        /** A text in the button's default style. */
        constructor(text: String) : this(ButtonText(text, TextStyle.Default))
    }

    /**
     * The secondary constructor copies the CuentoTextConfig into a CuentoButtonLabel and always
     * puts the icon at START.
     */
    data class Icon(val vector: ImageVector, val text: CuentoButtonLabel, val iconAlign: CuentoButtonIconAlign) : CuentoButtonConfig() {
        /** An [icon] before the label [contentDescription]. */
        constructor(icon: ImageVector, contentDescription: CuentoTextConfig) :
            this(icon, CuentoButtonLabel(contentDescription.text, contentDescription.textStyle), CuentoButtonIconAlign.START)
    }
}

/** The selected and unselected colours of a two-state button. */
data class CuentoButtonColorScheme(val selected: ButtonColors, val unselected: ButtonColors)

/**
 * All styling arguments go unchanged to Material's Button, and both other entry points in this
 * file end here.
 */
@Composable
fun CuentoButton(
    config: CuentoButtonConfig,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    shape: Shape = ButtonDefaults.shape,
    elevation: ButtonElevation? = ButtonDefaults.buttonElevation(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
) {
    Button(onClick = onClick, modifier = modifier, colors = colors, shape = shape, elevation = elevation, contentPadding = contentPadding) {
        ButtonContent(config)
    }
}

/** As the other, for a trailing [onClick]. */
@Composable
fun CuentoButton(modifier: Modifier = Modifier, config: CuentoButtonConfig, onClick: () -> Unit) =
    CuentoButton(config, onClick, modifier)

/** A button that shows its selected or unselected [content] in that state's colours. */
@Composable
fun CuentoTransitionButton(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues,
    content: CuentoButtonContent<CuentoButtonConfig>,
    colorScheme: CuentoButtonColorScheme,
    shape: Shape,
    onClick: () -> Unit,
) {
    // Selected gets the selected colours; Unselected, the only other subtype, gets the unselected
    // ones.
    val colors = if (content is CuentoButtonContent.Selected) colorScheme.selected else colorScheme.unselected
    // The arguments are positional and must follow the main overload's order. Null takes the place
    // of its ButtonDefaults elevation.
    CuentoButton(content.config, onClick, modifier, colors, shape, null, contentPadding)
}

@Composable
private fun ButtonContent(config: CuentoButtonConfig) {
    // The when covers both subclasses of the sealed config, so a new subtype needs its own branch
    // here.
    when (config) {
        is CuentoButtonConfig.Text -> Text(config.text.text, style = config.text.style)
        is CuentoButtonConfig.Icon -> Row(verticalAlignment = Alignment.CenterVertically) {
            // Built once as a lambda so that either side can draw it. The null description keeps
            // the label as the only text announced.
            val icon = @Composable { Icon(config.vector, contentDescription = null) }
            // The 4 dp spacer always sits between the icon and the label, on the icon's side.
            if (config.iconAlign == CuentoButtonIconAlign.START) { icon(); Spacer(Modifier.width(4.dp)) }
            Text(config.text.text, style = config.text.style)
            if (config.iconAlign == CuentoButtonIconAlign.END) { Spacer(Modifier.width(4.dp)); icon() }
        }
    }
}
