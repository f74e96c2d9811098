/*
 * Turns each card's data into CardDimens in two steps. First it resolves a PlayerLayout from the
 * card data and the current window width. Then it hands the data to the factory built for that
 * layout. All factories are created once per provider instance and share the same theme
 * configuration and action handler, so a card action from any layout reaches the one handler
 * passed in. The overflow menu factory is built first because the inline, stacked, carousel and
 * stacked-hero factories take it as a dependency and share that single instance.
 */
package velmedex.providers

import adaptivecards.AdaptiveCardStyleProvider
import androidx.compose.runtime.Composable
import app.home.modules.ThemeConfiguration
import cards.CardAction
import cards.CardComponentData
import cards.PlayerLayout
import containers.CardDimens
import device.DeviceInfo
import imageresources.ImageResourceIdProvider
import stackedcards.CarouselStackFactory
import stackedcards.LivePlayerEpgStackFactory
import stackedcards.ShowsModuleStackFactory
import stackedcards.StackedCardStackFactory
import stackedcards.StackedHeroStackFactory
import windowsize.LocalWindowWidthSizeClass

/**
 * Represents an Adaptive Card stack provider to provide Adaptive Card styles to the
 * Adaptive Cards API
 */
internal class AbcAdaptiveCardStackProvider(
    themeConfiguration: ThemeConfiguration,
    abcImageResourceIdProvider: ImageResourceIdProvider,
    deviceInfo: DeviceInfo,
    actionHandler: (CardAction) -> Unit
) : AdaptiveCardStyleProvider {

    /**
     * Four of the factories below share this instance, so overflow menus look and act the same
     * across those layouts. It must be declared before them because property initializers run in
     * declaration order.
     */
    private val overflowMenuFactory =
        OverflowMenuConfigurationFactory(themeConfiguration, abcImageResourceIdProvider, actionHandler)

    private val inlineProvider =
        InlineCardStackConfigurationFactory(themeConfiguration, overflowMenuFactory, actionHandler)

    private val immersiveProvider =
        ImmersiveCardStackFactory(themeConfiguration, actionHandler)

    private val promotionalProvider =
        PromotionalCardFactory(themeConfiguration, abcImageResourceIdProvider, deviceInfo, actionHandler)

    private val immersiveVideoProvider =
        ImmersiveVideoCardStackConfigurationFactory(themeConfiguration, actionHandler)

    private val stackedProvider =
        StackedCardStackFactory(themeConfiguration, overflowMenuFactory, actionHandler)

    private val carouselProvider =
        CarouselStackFactory(themeConfiguration, overflowMenuFactory, actionHandler)

    private val stackedHeroProvider =
        StackedHeroStackFactory(themeConfiguration, overflowMenuFactory, actionHandler)

    private val livePlayerEpgProvider =
        LivePlayerEpgStackFactory(themeConfiguration, actionHandler)

    private val showsModuleProvider =
        ShowsModuleStackFactory(themeConfiguration, actionHandler)

    @Composable
    override fun provideStyle(componentData: CardComponentData): CardDimens {

        // Reading the composition local here ties the result to the window width class. A change
        // such as a move from Compact to a wider class recomposes and can switch a client-driven
        // card from INLINE to STACKED.
        val windowSizeClass = LocalWindowWidthSizeClass.current
        val cardFormat = determineCardFormat(componentData, windowSizeClass)
        return createConfiguration(cardFormat, componentData)
    }

    /**
     * Any layout without its own branch, including STACKED, falls through to the stacked factory.
     * A PlayerLayout value that gets no branch here renders as stacked.
     */
    @Composable
    private fun createConfiguration(cardFormat: PlayerLayout, componentData: CardComponentData): CardDimens =
        when (cardFormat) {
            PlayerLayout.INLINE -> {
                inlineProvider.create(componentData = componentData)
            }

            PlayerLayout.IMMERSIVE -> {
               immersiveProvider.create(componentData)
            }

            PlayerLayout.PROMOTIONAL -> {
                promotionalProvider.create(componentData)
            }

            PlayerLayout.IMMERSIVEVIDEO -> {
                immersiveVideoProvider.create(componentData)
            }

            PlayerLayout.CAROUSEL_STACKED -> {
                carouselProvider.create(componentData)
            }

            PlayerLayout.LIVE_PLAYER_EPG -> {
                livePlayerEpgProvider.create(componentData)
            }

            PlayerLayout.SHOWS_MODULE -> {
                showsModuleProvider.create(componentData)
            }

            PlayerLayout.STACKED_HERO -> {
                stackedHeroProvider.create(componentData)
            }

            // Stacked format composition
            else -> stackedProvider.create(componentData)
        }
}
