/*
 * Computes padding for list items in the vertical lists design from the default ComponentSpacing
 * and composition locals, so it must be called within composition. Start and end resolve the
 * default padding for the current layout direction and combine it with LocalHorizontalSpacing. Top
 * adds the visibility holder's top inset to topPaddingFor, applied to the component's tags and the
 * default top padding. Bottom adds LocalExtraBottomPadding.
 */
package app.di.providers

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection

import components.CardComponent

import decoration.ContainerDecoration.ComponentSpacing

import cards.compose.lists.ListPaddingProvider

import modifiers.topPaddingFor

import theme.LocalExtraBottomPadding
import theme.LocalHorizontalSpacing
import theme.LocalVisibilityHolder
import theme.combinedWith

internal class WatchUnifiedPaddingProvider : ListPaddingProvider {
    @Composable
    override fun providePaddingValues(
        componentDetail: CardComponent,
        defaultSpacing: ComponentSpacing,
    ): PaddingValues {
        val layoutDirection = LocalLayoutDirection.current
        val extraPadding = LocalExtraBottomPadding.current

        return PaddingValues(
            start = defaultSpacing.padding.calculateStartPadding(layoutDirection)
                .combinedWith(LocalHorizontalSpacing.current),
            top =
                LocalVisibilityHolder.current.topInset.value +
                    topPaddingFor(
                        componentDetail.tags,
                        defaultSpacing.padding.calculateTopPadding(),
                    ),
            end = defaultSpacing.padding.calculateEndPadding(layoutDirection)
                .combinedWith(LocalHorizontalSpacing.current),
            bottom = defaultSpacing.padding.calculateBottomPadding() + extraPadding,
        )
    }
}
