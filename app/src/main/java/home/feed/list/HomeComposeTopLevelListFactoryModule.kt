/*
 * Builds the pieces of the home feed's top-level list and assembles them into a ListFactory, with
 * the isInsetPaddedToppedModeEnabled flag choosing between the inset variants and the default
 * ones. A caller first gets ContainerDecoration values from createPaddedSpacing or
 * createFlushSpacing, then a SpacingProvider from createSpacingProvider and a
 * TopLevelContainerDecorator from provideTopLevelContainerDecorator. It then gets a padding
 * provider from createVerticalPaddingProvider and passes all of these into createListFactory. The
 * class holds no state, and each method receives the flag separately.
 */
package home.feed.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import cards.compose.lists.DefaultTopLevelListFactory
import cards.compose.lists.ListFactory
import cards.compose.lists.ListFactoryConfiguration
import cards.compose.lists.ListPaddingProvider
import cards.compose.lists.ScreenTreatment
import cards.compose.lists.SpacingProvider
import cards.compose.lists.TopLevelContainerDecorator
import component.CardComponentData
import decoration.ContainerDecoration
import cards.compose.lists.DefaultListPaddingProvider
import padding.InsetListPaddingProvider
import spacing.DefaultSpacingProvider

/**
 * Module for creating [ListFactory] for Home List module.
 */
class HomeComposeTopLevelListFactoryModule {

    /**
     * Passes the four pieces to DefaultTopLevelListFactory unchanged: itemSpacing becomes its
     * itemSpacingConfiguration and the decorator becomes its contentDecorator.
     */
    fun createListFactory(
        listFactoryConfiguration: ListFactoryConfiguration,
        itemSpacing: ContainerDecoration,
        verticalListPaddingProvider: ListPaddingProvider,
        topLevelContainerDecorator: TopLevelContainerDecorator,
    ): ListFactory {
        return DefaultTopLevelListFactory(
            itemSpacingConfiguration = itemSpacing,
            contentDecorator = topLevelContainerDecorator,
            listFactoryConfiguration = listFactoryConfiguration,
            verticalListPaddingProvider = verticalListPaddingProvider,
        )
    }

    fun createVerticalPaddingProvider(
        isInsetPaddedToppedModeEnabled: Boolean,
    ): ListPaddingProvider = when (isInsetPaddedToppedModeEnabled) {
        true -> InsetListPaddingProvider()
        false -> DefaultListPaddingProvider()
    }

    /**
     * Item spacing and the flag are passed by position, so their order must match
     * DefaultSpacingProvider's constructor.
     */
    fun createSpacingProvider(
        isInsetPaddedToppedModeEnabled: Boolean,
        itemSpacing: ContainerDecoration,
    ): SpacingProvider {
        return DefaultSpacingProvider(
            itemSpacing,
            isInsetPaddedToppedModeEnabled,
        )
    }

    fun provideTopLevelContainerDecorator(
        isInsetPaddedToppedModeEnabled: Boolean,
        outerSpacing: ContainerDecoration,
        spacingProvider: SpacingProvider,
    ): TopLevelContainerDecorator {
        // The inset mode gets the inset-padded treatment, and otherwise the secondary background
        // treatment is used.
        val screenTreatment = if (isInsetPaddedToppedModeEnabled) {
            ScreenTreatment.ScreenTreatmentInsetPadded
        } else {
            ScreenTreatment.ScreenTreatmentSecondaryBackground
        }
        // Both providers are lambdas, so currentSpacing() and spacingFor run each time the
        // decorator calls them rather than once here.
        return TopLevelContainerDecorator(
            screenTreatment = screenTreatment,
            contentPaddingProvider = { outerSpacing.currentSpacing() },
            interItemSpacingProvider = { componentData: CardComponentData ->
                spacingProvider.spacingFor(componentData)
            },
        )
    }

    fun createPaddedSpacing(isInsetPaddedToppedModeEnabled: Boolean): ContainerDecoration {
        // Outside inset mode the shared default decoration is used.
        if (!isInsetPaddedToppedModeEnabled) return defaultContainerDecoration
        // In inset mode each SpacingSet repeats one spacing in four slots and puts an alternate in
        // the third slot; primary is 16dp padding on all sides with 24dp.
        val primary = ContainerDecoration.ComponentSpacing(PaddingValues(16.dp), 24.dp)
        val secondary = ContainerDecoration.ComponentSpacing(PaddingValues(16.dp), 40.dp)
        val primaryAlternate = ContainerDecoration.ComponentSpacing(PaddingValues(24.dp), 16.dp)
        val secondaryAlternate = ContainerDecoration.ComponentSpacing(
            PaddingValues(horizontal = 48.dp, vertical = 24.dp),
            16.dp,
        )
        // The first set is built from the primary values and the second from the secondary values.
        return ContainerDecoration(
            ContainerDecoration.SpacingSet(primary, primary, primaryAlternate, primary, primary),
            ContainerDecoration.SpacingSet(secondary, secondary, secondaryAlternate, secondary, secondary),
        )
    }

    fun createFlushSpacing(isInsetPaddedToppedModeEnabled: Boolean): ContainerDecoration {
        // Outside inset mode the shared default decoration is used.
        if (!isInsetPaddedToppedModeEnabled) return defaultContainerDecoration
        // Compared with createPaddedSpacing, primary and secondary here use 0dp as the second
        // value and different padding, while both alternates are identical.
        val primary = ContainerDecoration.ComponentSpacing(
            PaddingValues(horizontal = 14.dp, vertical = 16.dp),
            0.dp,
        )
        val secondary = ContainerDecoration.ComponentSpacing(PaddingValues(40.dp), 0.dp)
        val primaryAlternate = ContainerDecoration.ComponentSpacing(PaddingValues(24.dp), 16.dp)
        val secondaryAlternate = ContainerDecoration.ComponentSpacing(
            PaddingValues(horizontal = 48.dp, vertical = 24.dp),
            16.dp,
        )
        return ContainerDecoration(
            ContainerDecoration.SpacingSet(primary, primary, primaryAlternate, primary, primary),
            ContainerDecoration.SpacingSet(secondary, secondary, secondaryAlternate, secondary, secondary),
        )
    }
}
