/*
 * Renders a configured playback view as a Box, turning a PlaybackRootView's layout, accessibility,
 * focus, click and style settings into one modifier chain. RenderViewContainer applies the view
 * configuration, then the style decorations, then click handling, then padding, so padding sits
 * inside the clickable area, background and border. applyViewStyleConfiguration derives shape,
 * shadows, alpha, border and blur from the style list.
 */
package app.ui.progress

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import dy.LayoutState
import dy.PaddingConverter

import py.PlaybackDefaults
import py.PlaybackRootView
import py.PlaybackStyleConfiguration

import qk.ShapeTokens

import ui.modifiers.applyAccessibility
import ui.modifiers.applyFillWidthWrapHeight
import ui.modifiers.applyLayoutConfiguration
import ui.modifiers.applyStyleBackground

import gk.thenIfNotNull

/**
 * Click source, handler and indication default to the view's interaction settings; the ripple
 * factory is remembered so one instance survives recomposition.
 */
@Composable
fun RenderViewContainer(
    viewConfiguration: PlaybackRootView,
    modifier: Modifier = Modifier,
    source: MutableInteractionSource? = viewConfiguration.interaction?.source,
    onClick: (() -> Unit)? = viewConfiguration.interaction?.onClick,
    factory: IndicationNodeFactory = remember { ripple(true) },
    content: @Composable BoxScope.() -> Unit
) {
    val layout = viewConfiguration.layout
    // While the layout is loading nothing is emitted, not even an empty Box.
    if (layout.state !is LayoutState.Loading) {
        Box(
            modifier = modifier
                .applyViewConfiguration(viewConfiguration)
                .applyViewStyleConfiguration(viewConfiguration.style)
                .thenIfNotNull(onClick) {
                    // Interaction can be null here when onClick was passed in directly; a null or
                    // disabled interaction takes the plain clickable branch.
                    viewConfiguration.interaction.let { interaction ->
                        when {
                            interaction != null && interaction.enabled -> applyFillWidthWrapHeight(
                                source,
                                factory,
                                onClick = it
                            )

                            else -> clickable(
                                interactionSource = source,
                                indication = factory,
                                onClick = it
                            )
                        }
                    }
                }
                .thenIfNotNull(layout.padding) { padding(PaddingConverter.convert(it)) },
            contentAlignment = PlaybackDefaults.alignment(layout.alignment),
            propagateMinConstraints = layout.propagateMinConstraints,
            content = content
        )
    }
}

/**
 * Focus modifiers are added only when the interaction supplies them.
 */
@Composable
fun Modifier.applyViewConfiguration(viewConfiguration: PlaybackRootView) = this
    .applyLayoutConfiguration(viewConfiguration.layout)
    .applyAccessibility(viewConfiguration.accessibility)
    .thenIfNotNull(viewConfiguration.interaction?.focusRequester) { requester ->
        focusRequester(requester)
    }
    .thenIfNotNull(viewConfiguration.interaction?.onFocusChanged) {
        onFocusChanged { focusState: FocusState ->
            it(focusState)
        }
    }

@Composable
fun Modifier.applyViewStyleConfiguration(styleConfiguration: PlaybackStyleConfiguration): Modifier {
    val styles = styleConfiguration.styles
    val sourceModifier = this
    val densityHolder = LocalDensity.current
    // Converted with the current density on each composition; keying the remember on offsetPx as
    // well refreshes it when density changes.
    val offsetPx = with(densityHolder) { PlaybackDefaults.offset(styles).toPx() }
    val offset = remember(styles, offsetPx) { offsetPx }
    val shape = remember(styles) { PlaybackDefaults.shape(styles) }
    // A missing shape falls back to the default token for shadows, background and border, but
    // clipping later checks the nullable shape, so content is clipped only when the styles set
    // one.
    val applyShape = remember(shape) { shape ?: ShapeTokens.defaultShape }
    val border = remember(styles) { PlaybackDefaults.border(styles) }
    val alpha = remember(styles) { PlaybackDefaults.alpha(styles) }
    val blur = remember(styles) { PlaybackDefaults.blur(styles) }
    val shapeAcc = remember(styles) { PlaybackDefaults.shadow(styles) }

    // Earlier modifiers wrap later ones, so the alpha layer covers only the border, clip, blur and
    // content, not the shadows or background added before it.
    return sourceModifier.run {
        // Only a positive offset adds the elevation layer; clip = false keeps that layer from
        // clipping content.
        if (offset > 0f) graphicsLayer(
            shape = applyShape,
            shadowElevation = offset,
            clip = false
        ) else sourceModifier
    }.thenIfNotNull(shapeAcc) { dropShadow(applyShape, it) }
        .applyStyleBackground(styleConfiguration.appearance, applyShape)
        .alpha(alpha = alpha)
        .thenIfNotNull(border) { this.border(it, applyShape) }
        .run { if (shape != null) clip(applyShape) else this }
        .run { if (blur > 0f) this.blur(blur.dp) else this }
}
