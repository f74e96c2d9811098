/*
 * Wraps a card component from an inner list in a takeover-styled surface box, or passes it through
 * unwrapped. decorate asks getDecorationType which case applies, then calls either
 * decorateWithTakeoverChildStyle or the content lambda directly. The screen treatment, spacing
 * function and clip shape are fixed per instance and read again on each composition.
 */
package cards.compose.lists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import decoration.ContainerDecoration

import model.CardComponentData

import modifiers.takeoverSurface

import shapes.takeoverClipShape

import theme.AppTheme

/**
 * With the defaults, screenTreatment is not inset-padded, so getDecorationType always returns
 * None, and the default spacing gives zero margin and zero vertical space.
 */
class InnerListContainerDecorator(
    val screenTreatment: ScreenTreatment = ScreenTreatment.ScreenTreatmentNoBackground,
    val contentSpacing: (CardComponentData) -> ContainerDecoration.ComponentSpacing = {
        ContainerDecoration.ComponentSpacing(
            margin = PaddingValues(),
            verticalSpace = 0.dp
        )
    },
    val insetPaddedSurfaceShape: Shape = ComponentPredicates.defaultSurfaceShape(),

    ) : ContainerDecorator {

    @Composable
    override fun decorate(
        component: CardComponentData,
        currentIndex: Int,
        lastIndex: Int,
        content: @Composable (Int, CardComponentData) -> Unit
    ) {
        // The when covers every DecorationType value, so adding a new value means adding a branch
        // here.
        when (getDecorationType(component)) {
            DecorationType.TakeoverChild -> decorateWithTakeoverChildStyle(
                component,
                currentIndex,
                content
            )

            // The component and its index go to content as they are, with no wrapper or padding.
            DecorationType.None -> content(currentIndex, component)
        }
    }

    @Composable
    fun decorateWithTakeoverChildStyle(
        cardComponentData: CardComponentData,
        currentIndex: Int,
        content: @Composable (Int, CardComponentData) -> Unit
    ) {
        // Reading theme colours here is one reason this function must be @Composable.
        val takeoverStyle = AppTheme.colors.takeover

        // Modifier order matters: the clip and background come before padding, so the background
        // also fills the margin area and the margin insets only the content. Only the margin of
        // the spacing is applied here.
        Box(
            modifier = Modifier
                .takeoverSurface()
                .takeoverClipShape(insetPaddedSurfaceShape)
                .background(takeoverStyle.background)
                .padding(contentSpacing(cardComponentData).margin)
                .testTag("TAKEOVER_CHILD_ALPHA_BACKGROUND_BOX"),
            contentAlignment = Alignment.TopStart
        ) {
            content(currentIndex, cardComponentData)
        }
    }

    // Takeover children are only decorated on inset-padded screens.
    @Composable
    fun getDecorationType(cardComponentData: CardComponentData): DecorationType =
        when {
            // Both conditions must hold; a takeover child on a no-background screen gets None.
            screenTreatment == ScreenTreatment.ScreenTreatmentInsetPadded &&
                    ComponentPredicates.isTakeoverChild(cardComponentData) ->
                DecorationType.TakeoverChild

            else -> DecorationType.None
        }

    enum class DecorationType {
        TakeoverChild,
        None,
    }
}
