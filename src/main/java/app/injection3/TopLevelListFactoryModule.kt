/*
 * Builds the top-level card list. One ContainerDecoration of spacing variants feeds both the list
 * factory's default decoration and a container decorator that adjusts spacing for each card from
 * its tags. Tags are checked in a fixed order: lead card, then EPG module with compact gutter,
 * then plain EPG module, with the current variant as the fallback. The list factory is held in
 * TopLevelList.Items.Scope. The decoration, the decorator and the padding provider are unscoped,
 * so the decorator and the factory may hold separate decoration instances built by the same code.
 */
package app.injection3

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import cards.CardComponentData
import dagger.Module
import dagger.Provides
import decoration.ContainerDecoration
import defaults.VerticalListPaddingProvider
import cards.compose.lists.DefaultTopLevelListFactory
import cards.compose.lists.ListFactory
import cards.compose.lists.ListFactoryConfiguration
import cards.compose.lists.ListPaddingProvider
import lists.TopLevelContainerDecorator

@Module
class TopLevelListFactoryModule {

    @Provides
    fun createItemSpacing(): ContainerDecoration {
        val phoneSpacing = ContainerDecoration.ComponentSpacing(
            contentPadding = PaddingValues(20.dp), spacing = 24.dp
        )
        val tabletSpacing = ContainerDecoration.ComponentSpacing(
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = 24.dp), spacing = 24.dp
        )
        val phoneSpacingGutter = ContainerDecoration.ComponentSpacing(
            contentPadding = PaddingValues(24.dp), spacing = 16.dp
        )
        val tabletSpacingGutter = ContainerDecoration.ComponentSpacing(
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = 24.dp), spacing = 16.dp
        )
        // tabletDecoration receives the 20.dp phone values and smallTabletDecoration the 48.dp
        // horizontal values. Within each, only compactGutterSpacing differs: it uses 16.dp item
        // spacing, and for the phone set 24.dp padding.
        return ContainerDecoration(
            tabletDecoration = ContainerDecoration.SpacingVariants(
                regular = phoneSpacing,
                largeFont = phoneSpacing,
                compactGutterSpacing = phoneSpacingGutter,
                widescreenMedia = phoneSpacing,
                widescreenMediaLargeFont = phoneSpacing
            ),
            smallTabletDecoration = ContainerDecoration.SpacingVariants(
                regular = tabletSpacing,
                largeFont = tabletSpacing,
                compactGutterSpacing = tabletSpacingGutter,
                widescreenMedia = tabletSpacing,
                widescreenMediaLargeFont = tabletSpacing
            )
        )
    }

    @Provides
    @TopLevelList.Items.Scope
    fun createTopLevelList(
        listFactoryConfiguration: ListFactoryConfiguration, itemSpacing: ContainerDecoration,
        verticalListPaddingProvider: ListPaddingProvider,
        topLevelContainerDecorator: TopLevelContainerDecorator
    ): ListFactory {
        return DefaultTopLevelListFactory(
            defaultDecoration = itemSpacing,
            containerDecorator = topLevelContainerDecorator,
            configuration = listFactoryConfiguration,
            listPadder = verticalListPaddingProvider
        )
    }

    @Provides
    fun createVerticalListPaddingProvider(
    ): ListPaddingProvider = VerticalListPaddingProvider()

    @Provides
    fun createTopLevelContainerDecorator(
        itemSpacing: ContainerDecoration
    ): TopLevelContainerDecorator {
        // Spacing for each card is computed inside composition by composeTopLevelContainerPadding,
        // which closes over the injected decoration.
        return TopLevelContainerDecorator(
            containerSpacingProvider = { componentData ->
                composeTopLevelContainerPadding(itemSpacing, componentData)
            }
        )
    }

    @Composable
    private fun composeTopLevelContainerPadding(
        itemSpacing: ContainerDecoration,
        componentData: CardComponentData
    ): ContainerDecoration.ComponentSpacing {
        val cardType = componentData.card
        val layoutOptions = cardType.tags
        // when takes the first matching branch, so a card tagged both as a lead card and as an EPG
        // module is treated as a lead card.
        return when {
            // for lead cards drop the top padding
            layoutOptions.contains("style:leadCard") -> {
                val spacing = itemSpacing.current
                val padding = spacing.contentPadding
                // Top padding defaults to zero. Start and end are resolved as left-to-right and
                // bottom is kept. Example: PaddingValues(horizontal = 48.dp, vertical = 24.dp)
                // becomes start 48, end 48, bottom 24 and top 0, with spacing unchanged.
                spacing.copy(
                    contentPadding = PaddingValues(
                        start = padding.calculateStartPadding(LayoutDirection.Ltr),
                        end = spacing.contentPadding
                            .calculateEndPadding(LayoutDirection.Ltr),
                        bottom = spacing.contentPadding.calculateBottomPadding(),
                    )
                )
            }
            // for epg module gutter spacing
            layoutOptions.contains("style:epgModule") &&
                layoutOptions.contains("decoration:compactGutterSpacing") -> {
                // An EPG module that also carries the compact gutter tag gets no padding and no
                // gap between items.
                ContainerDecoration.ComponentSpacing(
                    contentPadding = PaddingValues(
                        0.dp
                    ),
                    spacing = 0.dp
                )
            }
            // for epg modules drop the content padding
            layoutOptions.contains("style:epgModule") -> {
                // A plain EPG module loses all content padding but keeps the current variant's
                // item spacing, for example 24.dp for the regular variants.
                ContainerDecoration.ComponentSpacing(
                    contentPadding = PaddingValues(
                        0.dp
                    ),
                    spacing = itemSpacing.current.spacing
                )
            }
            else -> itemSpacing.current
        }
    }
}
