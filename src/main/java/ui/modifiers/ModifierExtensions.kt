/*
 * Compose modifier extensions that turn layout, style and accessibility configuration objects into
 * modifier chains, and add gradient drawing, focus helpers and a debounced click.
 * applyLayoutConfiguration picks a private size helper by the LayoutSize variant; those helpers
 * build on the shared width, height and range helpers. Padding and offset are then appended after
 * the size. The gradient modifiers build their brushes inside drawWithCache, so the geometry is
 * recomputed when the drawn size changes rather than on every frame. The focus helpers keep
 * FocusRequesters and layout flags in remembered state, so they survive recomposition.
 */
package ui.modifiers

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.CollectionItemInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setCollectionItemInfo
import androidx.compose.ui.unit.dp

import dy.AccessibilityProperty
import dy.Background
import dy.ColorUtils
import dy.LayoutSize
import dy.PaddingMapper
import dy.PlaybackAccessibility
import dy.SizeRange
import dy.SizeValue

import gk.fillParentWidth
import gk.thenIfNotNull

import kotlin.math.cos
import kotlin.math.sin

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

import lw.Dimension

import my.ColorProvider

import py.LayoutConfiguration
import py.StyleConfiguration

/**
 * Order matters: the size modifier comes first, then padding, then offset, so the padding is taken
 * out of the sized box rather than added around it.
 */
@Composable
fun Modifier.applyLayoutConfiguration(layoutConfiguration: LayoutConfiguration): Modifier {
    // A null padding yields null here, and thenIfNotNull then leaves the chain without any padding
    // modifier.
    val padding = layoutConfiguration.padding?.let { PaddingMapper.toPaddingValues(it) }
    // The when covers each LayoutSize variant; Zero pins both dimensions to 0dp.
    return when (val size = layoutConfiguration.size) {
        is LayoutSize.AspectRatio.WidthRatio -> this.applyAspectRatio(size)
        is LayoutSize.AspectRatio.FillWidth -> this.applyFillWidthAspectRatio(size)
        is LayoutSize.WidthAndHeight -> this.applyWidthAndHeight(size)
        is LayoutSize.FillMax -> this.fillMaxSize()
        is LayoutSize.FillWidthWrapHeight -> this.applyFillParentWidthWrapHeight(size)
        is LayoutSize.FillWidthHeightRange -> this.applyFillWidthWithHeight(size)
        is LayoutSize.WidthAndHeightRange -> this.applyWidthThenIntrinsicHeight(size)
        is LayoutSize.IntrinsicWidthHeight -> this.applyIntrinsicWidthAndHeight(size)
        is LayoutSize.Zero -> this.height(0.dp).width(0.dp)
    }
        .thenIfNotNull(padding) {
            // Because padding follows the size, a 100dp-wide box with 8dp horizontal padding
            // leaves 84dp for its content.
            this.padding(it)
        }
        .offset {
            // The offset lambda is read during placement, so it moves the node without changing
            // its measured size.
            layoutConfiguration.offset
        }
}

/**
 * Width is applied first and aspectRatio derives the height from it: a width of 120dp with a ratio
 * of 1.5 gives a height of 80dp, since the ratio is width over height.
 */
private fun Modifier.applyAspectRatio(size: LayoutSize.AspectRatio.WidthRatio): Modifier =
    this.applyWidth(size.width).aspectRatio(aspectRatioValue(size.ratio, Dimension.Ratio.Default))

private fun Modifier.applyFillWidthAspectRatio(size: LayoutSize.AspectRatio.FillWidth): Modifier =
    this.fillMaxWidth().aspectRatio(aspectRatioValue(size.ratio, Dimension.Ratio.Default))

private fun Modifier.applyWidthAndHeight(size: LayoutSize.WidthAndHeight): Modifier =
    this.applyWidth(size.width).applyHeight(size.height)

@Composable
private fun Modifier.applyFillParentWidthWrapHeight(size: LayoutSize.FillWidthWrapHeight): Modifier =
    this.fillParentWidth().applyHeightRange(size.heightRange)

private fun Modifier.applyFillWidthWithHeight(size: LayoutSize.FillWidthHeightRange): Modifier =
    this.fillMaxWidth().applyHeightRange(size.heightRange)

private fun Modifier.applyWidthThenIntrinsicHeight(size: LayoutSize.WidthAndHeightRange): Modifier =
    this.applyWidth(size.width).applyHeightRange(size.heightRange)

private fun Modifier.applyIntrinsicWidthAndHeight(size: LayoutSize.IntrinsicWidthHeight): Modifier =
    this.applyWidthRange(size.widthRange).applyHeightRange(size.heightRange)

/**
 * heightIn bounds the height first, so a later fixed intrinsicSize is coerced into those bounds:
 * with min 40dp and max 100dp, an intrinsicSize of 150dp ends up 100dp.
 */
private fun Modifier.applyHeightRange(range: SizeRange): Modifier =
    this.heightIn(min = range.min, max = range.max)
        .thenIfNotNull(range.intrinsicSize) { intrinsicSize ->
            this.height(intrinsicSize)
        }

/**
 * Same bounding rule as the height variant: the optional fixed width can't escape the widthIn
 * range.
 */
private fun Modifier.applyWidthRange(range: SizeRange): Modifier =
    this.widthIn(min = range.min, max = range.max)
        .thenIfNotNull(range.intrinsicSize) { intrinsicSize ->
            this.width(intrinsicSize)
        }

/**
 * PERCENTAGE values are whole percents, so 50 becomes fillMaxHeight(0.5f). COLUMNS values are used
 * directly as dp, the same as DP.
 */
private fun Modifier.applyHeight(sizeValue: SizeValue): Modifier =
    when (sizeValue.type) {
        SizeValue.Type.DP -> this.height(sizeValue.value.dp)
        SizeValue.Type.PERCENTAGE -> this.fillMaxHeight(sizeValue.value / 100)
        SizeValue.Type.COLUMNS -> this.height(sizeValue.value.dp)
    }

/**
 * Mirrors applyHeight on the horizontal axis; for example, a PERCENTAGE of 25 fills a quarter of
 * the available width.
 */
private fun Modifier.applyWidth(sizeValue: SizeValue): Modifier =
    when (sizeValue.type) {
        SizeValue.Type.DP -> this.width(sizeValue.value.dp)
        SizeValue.Type.PERCENTAGE -> this.fillMaxWidth(sizeValue.value / 100)
        SizeValue.Type.COLUMNS -> this.width(sizeValue.value.dp)
    }

/**
 * Only a solid Background.Color is painted, with its color resolved through the ColorProvider.
 * Gradients, other variants and a null background return the receiver unchanged.
 */
fun Modifier.applyColorBackground(
    style: StyleConfiguration,
    colorProvider: ColorProvider
): Modifier =
    style.background?.let { background ->
        when (background) {
            is Background.Color -> this.background(
                color = ColorUtils.resolveColor(background.color, colorProvider)
            )

            else -> this
        }
    } ?: this

/**
 * Only the Color branch uses the shape. The gradient branches paint the full bounds rectangle, and
 * Background.None adds nothing.
 */
@Composable
fun Modifier.background(styleBackground: Background, shape: Shape): Modifier =
    when (styleBackground) {
        is Background.Color ->
            this.background(
                color = ColorUtils.toColor(styleBackground.color),
                shape = shape
            )

        is Background.LinearGradient ->
            this.linearGradientBackground(
                angleDegrees = styleBackground.angle,
                colors = styleBackground.colors.map { ColorUtils.toColor(it) }
            )

        is Background.RadialGradient -> this.radialGradientBackground(background = styleBackground)
        Background.None -> this
    }

/**
 * Focusability is added only when the configuration allows it and the caller asks for key-event
 * focus. An empty test tag skips testTag entirely.
 */
fun Modifier.applyAccessibility(
    accessibilityConfiguration: PlaybackAccessibility,
    hasFocusOnKeyEvents: Boolean = false
): Modifier {
    val focusModifier = if (accessibilityConfiguration.isFocusable && hasFocusOnKeyEvents) {
        this.focusable()
    } else {
        this
    }
    val testTagModifier = if (accessibilityConfiguration.testTag.isNotEmpty()) {
        focusModifier.testTag(accessibilityConfiguration.testTag)
    } else {
        focusModifier
    }
    // mergeDescendants is taken from the configuration, so merging children into one accessibility
    // node is decided per element.
    return testTagModifier.semantics(
        mergeDescendants = accessibilityConfiguration.mergeDescendants
    ) {
        // A null description leaves any existing contentDescription untouched instead of clearing
        // it.
        accessibilityConfiguration.contentDescription?.let {
            this.contentDescription = it
        }
        accessibilityConfiguration.semanticProperties.forEach { accessibilityProperty ->
            applyAccessibilityProperty(accessibilityProperty)
        }
        // Read but not applied to the semantics.
        accessibilityConfiguration.rangeInfo
    }
}

/**
 * The when is used as an expression, so every AccessibilityProperty variant needs a branch here
 * for the code to compile.
 */
fun SemanticsPropertyReceiver.applyAccessibilityProperty(
    accessibilitySemanticProperty: AccessibilityProperty
) = when (accessibilitySemanticProperty) {
    AccessibilityProperty.Hidden -> hideFromAccessibility()
}

/**
 * Each item spans exactly one row and one column. rowIndex defaults to 0 for single-row
 * collections such as a horizontal list.
 */
@Composable
fun Modifier.accessibilityCollection(
    colIndex: Int,
    rowIndex: Int = 0
) = semantics(mergeDescendants = false) {
    this.setCollectionItemInfo(
        CollectionItemInfo(
            rowIndex = rowIndex,
            rowSpan = 1,
            columnIndex = colIndex,
            columnSpan = 1
        )
    )
}

fun Modifier.applyPlaceholder(placeholderText: String?, placeholderLabel: String?): Modifier = this

/**
 * The gradient runs along the angle through the center and spans the smaller dimension. For
 * 200x100 at 0 degrees, it starts at (50,50) and ends at (150,50), and the edge colors clamp
 * beyond those points. Because the canvas y axis points down, 90 degrees runs top to bottom.
 */
@Composable
fun Modifier.linearGradientBackground(angleDegrees: Double, colors: List<Color>): Modifier =
    this.drawWithCache {
        val radians = Math.toRadians(angleDegrees.toDouble())
        val direction = Offset(cos(radians).toFloat(), sin(radians).toFloat())
        val center = Offset(size.width / 2f, size.height / 2f)
        val halfLength = direction * (size.minDimension / 2f)
        val gradientStart = center - halfLength
        val gradientEnd = center + halfLength
        val brush = Brush.linearGradient(
            colors = colors,
            start = gradientStart,
            end = gradientEnd
        )
        // Drawing behind places the gradient under the node's own content.
        this.onDrawBehind {
            this.drawRect(brush)
        }
    }

/**
 * The center and radii are fractions of the drawn size. For 200x100 with center (0.5,0.5) and both
 * radii 0.5, the center is (100,50), radiusX is 100, radiusY is 50, and the vertical scale is 0.5.
 */
@Composable
fun Modifier.radialGradientBackground(background: Background.RadialGradient): Modifier =
    this.drawWithCache {
        val width = size.width
        val height = size.height
        val colors = background.colors.map { color -> ColorUtils.toColor(color) }
        val stops = background.stops
        val centerX = background.center.x * width
        val centerY = background.center.y * height
        val radiusX = background.radiusX * width
        val radiusY = background.radiusY * height
        // The given stops are used only when there is exactly one per color. Otherwise three
        // colors spread to stops 0, 0.5 and 1.
        val scales =
            if (stops != null && stops.size == colors.size) {
                stops.zip(colors)
            } else {
                // Spread the colors evenly when no matching stops are given.
                val lastIndex = colors.size - 1
                colors.mapIndexed { index: Int, color: Color ->
                    val stop = index.toFloat() / lastIndex.toFloat()
                    stop to color
                }
            }
        // The brush radius comes from radiusX alone; the vertical canvas scale below supplies the
        // radiusY proportion.
        val brush =
            Brush.radialGradient(
                colorStops = *scales.toTypedArray(),
                center = Offset(centerX, centerY),
                radius = radiusX,
                tileMode = TileMode.Clamp
            )
        // The gradient is circular; stretch it vertically to get the elliptical shape.
        val scaleY = if (radiusX > 0f) radiusY / radiusX else 1f

        // The canvas is saved before scaling and restored in finally, so the scale can't leak into
        // later drawing even if drawRect throws. The saved size is put back as well.
        this.onDrawBehind {
            val pivot = Offset(centerX, centerY)
            val drawContext = this.drawContext
            val canvasSize = drawContext.size
            drawContext.canvas.save()
            try {
                drawContext.transform.scale(
                    scaleX = 1f,
                    scaleY = scaleY,
                    pivot = pivot
                )
                this.drawRect(brush)
            } finally {
                drawContext.canvas.restore()
                drawContext.size = canvasSize
            }
        }
    }

/**
 * Both requesters are remembered so they persist across recomposition. The modifier makes the
 * container focusable by request and falls back to the returned default requester when focus
 * re-enters and there is nothing to restore. The caller must attach that default requester to an
 * item.
 */
@Composable
fun createInitialFocusRestorerModifiers(): FocusRestorerModifiers {
    val contentItemFocusRequester = remember { FocusRequester() }
    val defaultContentItemFocusRequester = remember { FocusRequester() }
    return FocusRestorerModifiers(
        Modifier
            .focusRequester(contentItemFocusRequester)
            .focusRestorer(defaultContentItemFocusRequester),
        defaultContentItemFocusRequester
    )
}

/**
 * composed gives each use site its own remembered scope, mutex and listener state.
 */
fun Modifier.debouncedClickable(
    interactionSource: MutableInteractionSource? = null,
    indication: IndicationNodeFactory? = null,
    debouncePeriod: Long = 1000L,
    onClick: () -> Unit
): Modifier = composed {
    // rememberUpdatedState lets the click always call the latest onClick without rebuilding the
    // clickable modifier.
    val currentClickListener by rememberUpdatedState(onClick)
    val coroutineScope = rememberCoroutineScope()
    // The lock is held while the listener runs and for the whole debounce period. With 1000ms, a
    // click at 0ms runs, one at 400ms is dropped, and one at 1100ms runs.
    val clickableMutex = remember { Mutex() }
    this.clickable(
        interactionSource = interactionSource,
        indication = indication,
        onClick = {
            coroutineScope.launch {
                // Clicks arriving while the previous one is still debouncing are dropped.
                if (!clickableMutex.tryLock()) {
                    return@launch
                }
                try {
                    currentClickListener()
                    delay(debouncePeriod)
                } finally {
                    // Unlocking in finally also releases the lock if the scope is cancelled
                    // mid-delay, for example when the node leaves composition.
                    clickableMutex.unlock()
                }
            }
        }
    )
}

/**
 * The first requester passed is remembered, and later calls with a different requester keep using
 * that first one.
 */
@Composable
fun Modifier.focusOnInitialVisibility(focusRequester: FocusRequester): Modifier {
    val isFirstLayout = remember { mutableStateOf(false) }
    val requester = remember { focusRequester }
    // The effect restarts only when the flag changes, so focus is requested once after the first
    // layout. Later layout passes set it to true again, which is no change.
    LaunchedEffect(isFirstLayout.value) {
        if (isFirstLayout.value) {
            // Waiting for the first layout ensures the requester is attached to a placed node
            // before focus is requested.
            requester.requestFocus()
        }
    }
    return this.focusRequester(requester)
        .onGloballyPositioned {
            isFirstLayout.value = true
        }
}
