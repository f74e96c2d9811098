/*
 * Builds the list factory pieces for the watch feature from boolean flags. createItemSpacing picks
 * the ContainerDecoration that createSpacingProvider, createTopLevelContainerDecorator and
 * createListFactoryConfig consume, so it must run first. The spacing provider must also exist
 * before the decorator. The vertical-lists flag also picks the padding provider and the screen
 * treatment, so passing different values to these methods mixes two designs. createListFactory
 * builds the inner factory from the spacing chosen by createPrismSpacingProvider. The methods keep
 * no state.
 */
package app.di.providers

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import app.injection.ApplicationConfigurationDependencies
import innerlists.WatchInnerListFactory

import cards.compose.lists.DefaultInnerListFactory
import cards.compose.lists.DefaultTopLevelListFactory
import cards.compose.lists.InnerListContainerDecorator
import cards.compose.lists.InnerListFactory
import cards.compose.lists.ListFactory
import cards.compose.lists.ListFactoryConfiguration
import cards.compose.lists.ListPaddingProvider
import lists.PrismSpacingProvider
import cards.compose.lists.ScreenTreatment
import lists.SpacingProvider
import lists.TopLevelContainerDecorator
import lists.VideoFlagGroup

import decoration.ContainerDecoration
import decoration.ContainerDecoration.ComponentSpacing

import providers.ComponentSpacingProvider
import providers.PrismSpacingProviderImpl

import listpadding.DefaultPaddingProvider

/**
 * Provides list factory dependencies for the watch feature.
 */
internal class WatchComposeListFactoryModule {

    /**
     * True wraps looseSpacing in PrismSpacingProviderImpl, and false wraps tightSpacing in
     * VideoFlagGroup; tight puts 24 dp after every item, while loose puts 8 or 16 dp.
     */
    fun createPrismSpacingProvider(prismListItemSpacing: Boolean): PrismSpacingProvider {
        return if (prismListItemSpacing) {
            PrismSpacingProviderImpl(
                looseSpacing,
            )
        } else {
            VideoFlagGroup(
                tightSpacing,
            )
        }
    }

    /**
     * The same flag that picks the vertical padding provider and screen treatment; true gives
     * regularSpacing, false gives compactSpacing.
     */
    fun createItemSpacing(watchVerticalListsDesign: Boolean): ContainerDecoration {
        return if (watchVerticalListsDesign) {
            regularSpacing
        } else {
            compactSpacing
        }
    }

    fun createListFactory(
        useWatchInnerListFactory: Boolean,
        listFactoryConfiguration: ListFactoryConfiguration,
        prismListItemSpacingConfigurationProvider: PrismSpacingProvider,
        applicationConfigurationDependencies: ApplicationConfigurationDependencies,
    ): InnerListFactory {
        // The default inner factory is always built; the flag only decides whether it is returned
        // directly or becomes the delegate of WatchInnerListFactory together with the configured
        // brand name.
        val innerListFactory = DefaultInnerListFactory(
            listFactoryConfiguration = listFactoryConfiguration,
            prismSpacingProvider = prismListItemSpacingConfigurationProvider,
            innerListContainerDecorator = InnerListContainerDecorator(),
        )

        return if (useWatchInnerListFactory) {
            WatchInnerListFactory(
                delegate = innerListFactory,
                brandName = applicationConfigurationDependencies.brandName,
            )
        } else {
            innerListFactory
        }
    }

    fun createListFactoryConfig(
        listFactoryConfiguration: ListFactoryConfiguration,
        itemSpacing: ContainerDecoration,
        verticalListPaddingProvider: ListPaddingProvider,
        topLevelContainerDecorator: TopLevelContainerDecorator,
    ): ListFactory {
        // Combines the outputs of createItemSpacing, createVerticalPadding and
        // createTopLevelContainerDecorator with the shared configuration into the top-level
        // factory.
        return DefaultTopLevelListFactory(
            itemSpacing = itemSpacing,
            topLevelContainerDecorator = topLevelContainerDecorator,
            listFactoryConfiguration = listFactoryConfiguration,
            verticalListPaddingProvider = verticalListPaddingProvider,
        )
    }

    fun createVerticalPadding(watchVerticalListsDesign: Boolean): ListPaddingProvider {
        return if (watchVerticalListsDesign) {
            // Adds the top inset, the horizontal spacing local and the extra bottom padding to the
            // default spacing; DefaultPaddingProvider is used otherwise.
            WatchUnifiedPaddingProvider()
        } else {
            DefaultPaddingProvider()
        }
    }

    fun createSpacingProvider(
        enableWatchVerticalListsDesign: Boolean,
        itemSpacing: ContainerDecoration,
    ): SpacingProvider {
        // emptyVerticalPadding takes the design flag directly, so it is on exactly when the
        // vertical lists design is on.
        return ComponentSpacingProvider(
            spacingSet = itemSpacing,
            emptyVerticalPadding = enableWatchVerticalListsDesign,
        )
    }

    fun createTopLevelContainerDecorator(
        watchVerticalListsDesign: Boolean,
        itemSpacing: ContainerDecoration,
        spacingProvider: SpacingProvider,
    ): TopLevelContainerDecorator {
        // The vertical design uses no background and sends per-component spacing to the spacing
        // provider. The other branch sets no defaultSpacing and decides from tags, where the first
        // matching when branch wins.
        return if (watchVerticalListsDesign) {
            TopLevelContainerDecorator(
                screenTreatment = ScreenTreatment.ScreenTreatmentNoBackground,
                defaultSpacing = { itemSpacing.resolveSpacing() },
                componentSpacing = { componentData -> spacingProvider.spacingFor(componentData) },
            )
        } else {
            TopLevelContainerDecorator(
                screenTreatment = ScreenTreatment.ScreenTreatmentSecondaryBackground,
                componentSpacing = { componentData ->
                    val styles = componentData.component.tags
                    when {
                        // Keeps the start, end and bottom of the resolved padding and leaves top
                        // at the PaddingValues default of 0 dp, reading start and end as
                        // left-to-right; 48 by 24 dp becomes start 48, end 48, top 0, bottom 24.
                        styles.contains("style:leadCard") -> itemSpacing.resolveSpacing().let { spacing ->
                            spacing.copy(
                                padding = spacing.padding.let { padding ->
                                    PaddingValues(
                                        start = padding.calculateStartPadding(LayoutDirection.Ltr),
                                        end = padding.calculateEndPadding(
                                            LayoutDirection.Ltr,
                                        ),
                                        bottom = padding.calculateBottomPadding(),
                                    )
                                },
                            )
                        }

                        // Must come before the plain epgModule branch, or these components would
                        // keep the resolved spacePost; here they get no padding and no space
                        // after.
                        styles.contains("style:epgModule") &&
                            styles.contains(
                                "decoration:compactGutterSpacing",
                            ) -> ComponentSpacing(
                                padding = PaddingValues(all = 0.dp),
                                spacePost = 0.dp,
                            )

                        // Other EPG modules drop all padding but keep the spacePost resolved from
                        // itemSpacing.
                        styles.contains("style:epgModule") -> ComponentSpacing(
                            padding = PaddingValues(all = 0.dp),
                            spacePost = itemSpacing.resolveSpacing().spacePost,
                        )

                        else -> itemSpacing.resolveSpacing()
                    }
                },
            )
        }
    }
}
