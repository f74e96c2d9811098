/*
 * Builds a ComponentCatalog.ComponentRegistry that maps card and component classes to the binders
 * that render them. Each binder is wired from the style providers, tokens, theme and helpers
 * passed to createRegistry. Most entries are keyed by a class alone. The stacked and inline card
 * tags also carry a PlayerLayout, so one tag can bind to different binders per layout. The
 * vertical video binder is added only when a ViewModel owner and factory are both given. The
 * actionHandler lambda reaches every binder except the shape card, background and header binders.
 * It is the path by which card interactions leave the registry.
 */
package app.cards

import accessibility.ImageContentDescriptionProvider
import actioncards.ActionCardBinder
import actioncards.ActionCardStyleProvider
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.media.VerticalVideoControlsStackFactory
import app.media.VerticalVideoPlayerLayout
import app.video.components.VerticalVideoComponentBinder
import cardbinders.BackgroundCardBinder
import cardbinders.EnhancedStackedCardBinder
import cardbinders.ImageCardBinder
import cardbinders.InlineCardBinder
import cardbinders.RegularStackedCardBinder
import cardbinders.ShapeCardBinder
import cardbinders.TagCardBinder
import cardbinders.TagListCardBinder
import cardbinding.AdaptiveComponentStackBinder
import cardbinding.AdaptivePodcastComponentStackBinder
import cardproviders.AdaptiveCardStackProvider
import cardproviders.AdaptivePodcastCardStackProvider
import velmedex.providers.VerticalVideoEndCardStackProvider
import cardstyle.BaseImageCardStyleProvider
import cardstyle.InlineCardStyleProvider
import cardstyle.StackedCardStyleProvider
import colors.CardColors
import components.ActionCard
import components.BackgroundCard
import components.ImageCard
import components.MediaCard
import components.ShapeCard
import components.TagCard
import components.TagListCard
import controls.SegmentedControlBinder
import controls.ShapedComponentBinder
import details.CardComponent2
import details.PlayerLayout
import device.DeviceInfo
import election.ElectionAlerts
import election.ElectionHeadline
import election.ElectionRaces
import election.ElectionReminder
import election.ElectionResults
import election.ElectionSummary
import caltevik.ElectionAlertsBinder
import caltevik.ElectionHeadlineBinder
import caltevik.ElectionRacesBinder
import caltevik.ElectionReminderBinder
import caltevik.ElectionResultsBinder
import caltevik.ElectionSummaryBinder
import caltevik.MediaCardBinder
import endcard.VerticalVideoEndCardBinder
import factories.NodeComponentFactory
import ui.modifiers.UriFactory
import headers.HeaderComponentBinder
import helpers.PlatformConfig
import com.evtetec.helper.app.StringHelper
import io.reactivex.Observable
import cards.compose.lists.InnerListFactory
import cards.compose.lists.ListFactoryConfiguration
import palette.PrismColorPalette
import registry.ComponentCatalog
import resources.ImageResourceIdProvider
import resources.TextStyleProvider
import segments.SegmentsControlsStyleProvider
import shapes.BackgroundShapeStyleProvider
import shapes.BorderShapeStyleProvider
import shapes.CardShapeStyleProvider
import shapes.ComponentShapeStyleProvider
import shapes.ImageBorderShapeStyleProvider
import shapes.MarginShapeStyleProvider
import shapes.RoundedBordersShapeStyleProvider
import shapes.TagShapeStyleProvider
import text.HeaderText
import app.home.modules.ThemeProvider
import theme.UnifiedThemeConfiguration
import tokens.ColorTokens
import videoplayer.VerticalVideoPlayerStyle
import videostack.VerticalVideoOverlayFactory

/**
 * Holds no state. Each createRegistry call builds new binders and style providers, except the ones
 * supplied by the caller and whatever nodeComponentFactory.create returns.
 */
object CardRegistryFactory {
    /**
     * The three vertical video parameters have defaults, but oneIdState after them does not. A
     * caller that omits any defaulted argument must therefore pass oneIdState by name.
     */
    @Suppress("LongParameterList")
    fun createRegistry(
        abcImageResourceIdProvider: ImageResourceIdProvider,
        stringHelper: StringHelper,
        colorTokens: ColorTokens,
        prismColorPalette: PrismColorPalette,
        nodeComponentFactory: NodeComponentFactory,
        innerListFactory: InnerListFactory,
        listFactoryConfiguration: ListFactoryConfiguration,
        abcImageContentDescriptionProvider: ImageContentDescriptionProvider,
        textStyleProvider: TextStyleProvider,
        notificationHelper: PlatformConfig,
        uriFactory: UriFactory,
        actionCardStyleProvider: ActionCardStyleProvider,
        segmentsControlsStyleProvider: SegmentsControlsStyleProvider,
        stackedCardStyleProvider: StackedCardStyleProvider,
        unifiedThemeConfiguration: UnifiedThemeConfiguration,
        deviceInfo: DeviceInfo,
        actionHandler: (Any) -> Unit,
        verticalVideoViewModelOwner: androidx.lifecycle.ViewModelStoreOwner? = null,
        verticalVideoViewModelFactory: androidx.lifecycle.ViewModelProvider.Factory? = null,
        verticalVideoFeedbackCardEnabled: Boolean = false,
        oneIdState: Observable<*>,
    ): ComponentCatalog.ComponentRegistry {
        // apply hands back the registry itself once every registration below has run on it, so the
        // caller receives a fully populated catalog.
        return ComponentCatalog.ComponentRegistry().apply {
            // The podcast variant wraps its stack provider in its own binder type, and that
            // provider is built without DeviceInfo.
            register(
                CardComponent2.Component.AdaptivePodcast::class.java,
                AdaptivePodcastComponentStackBinder(
                    AdaptivePodcastCardStackProvider(
                        unifiedThemeConfiguration,
                        abcImageResourceIdProvider,
                        actionHandler
                    )
                )
            )
            // The plain adaptive provider takes the same theme, image provider and actionHandler
            // as the podcast one, plus deviceInfo.
            register(
                CardComponent2.Component.Adaptive::class.java,
                AdaptiveComponentStackBinder(
                    AdaptiveCardStackProvider(
                        unifiedThemeConfiguration,
                        abcImageResourceIdProvider,
                        deviceInfo,
                        actionHandler
                    )
                )
            )
            // Registered unconditionally, unlike the VerticalVideo binder below. End cards
            // therefore bind even when no ViewModel owner or factory is supplied.
            register(
                CardComponent2.Component.VerticalVideoEndCard::class.java,
                VerticalVideoEndCardBinder(
                    VerticalVideoEndCardStackProvider(
                        theme = unifiedThemeConfiguration,
                        actionHandler = actionHandler
                    )
                )
            )
            // Inside this block, smart casts let the nullable owner and factory be passed as
            // non-null values. The overlay factory and the controls stack factory both receive the
            // same four values: theme, feedback flag, deviceInfo and oneIdState. The feedback flag
            // is false unless the caller sets it.
            if (verticalVideoViewModelOwner != null && verticalVideoViewModelFactory != null) {
                // Registered only when both a ViewModel owner and a factory are supplied.
                register(
                    CardComponent2.Component.VerticalVideo::class.java,
                    VerticalVideoComponentBinder(
                        verticalVideoViewModelOwner,
                        verticalVideoViewModelFactory,
                        VerticalVideoOverlayFactory(
                            theme = unifiedThemeConfiguration,
                            verticalVideoFeedbackCardEnabled = verticalVideoFeedbackCardEnabled,
                            deviceInfo = deviceInfo,
                            oneIdState = oneIdState
                        ),
                        VerticalVideoPlayerLayout(
                            VerticalVideoControlsStackFactory(
                                theme = unifiedThemeConfiguration,
                                verticalVideoFeedbackCardEnabled = verticalVideoFeedbackCardEnabled,
                                deviceInfo = deviceInfo,
                                oneIdState = oneIdState
                            ),
                            VerticalVideoPlayerStyle()
                        ),
                        actionHandler
                    )
                )
            }

            // The tag shape provider is built here from colorTokens and belongs to this binder
            // alone.
            register(
                TagCard::class.java,
                TagCardBinder(
                    stringHelper = stringHelper,
                    tagShapeStyleProvider = TagShapeStyleProvider(colorTokens),
                    actionHandler = actionHandler
                )
            )

            // registerForLayout adds a PlayerLayout and a further class to the key,
            // Any::class.java in every call here. The enhanced tag is registered only for STACKED.
            // Each stacked-style binder gets its own new CardColors built from the same palette.
            registerForLayout(
                CardComponent2.Card.EnhancedStackedBinderTag::class.java,
                PlayerLayout.STACKED,
                Any::class.java,
                EnhancedStackedCardBinder(
                    actionHandler = actionHandler,
                    stackedCardStyleProvider = stackedCardStyleProvider,
                    headlineShapeStyleProvider = BorderShapeStyleProvider(true, colorTokens),
                    stringHelper = stringHelper,
                    imageResourceIdProvider = abcImageResourceIdProvider,
                    colors = CardColors(prismColorPalette)
                )
            )

            // RegularStackedBinderTag is registered twice. This STACKED entry uses the caller's
            // stackedCardStyleProvider with a border provider and a margin provider.
            registerForLayout(
                CardComponent2.Card.RegularStackedBinderTag::class.java,
                PlayerLayout.STACKED,
                Any::class.java,
                RegularStackedCardBinder(
                    actionHandler = actionHandler,
                    stackedCardStyleProvider = stackedCardStyleProvider,
                    borderShapeStyleProvider = BorderShapeStyleProvider(true, colorTokens),
                    marginShapeStyleProvider = MarginShapeStyleProvider(true, colorTokens),
                    colorPalette = CardColors(prismColorPalette),
                    stringHelper = stringHelper,
                    imageResourceIdProvider = abcImageResourceIdProvider
                )
            )

            // The INLINE entry for the same tag uses a different binder. It builds its own
            // InlineCardStyleProvider(true) in place of the caller's stacked provider, uses a
            // rounded-borders provider, and takes no stringHelper.
            registerForLayout(
                CardComponent2.Card.RegularStackedBinderTag::class.java,
                PlayerLayout.INLINE,
                Any::class.java,
                InlineCardBinder(
                    actionHandler = actionHandler,
                    stackedCardStyleProvider = InlineCardStyleProvider(true),
                    roundedBordersShapeStyleProvider = RoundedBordersShapeStyleProvider(true, colorTokens),
                    marginShapeStyleProvider = MarginShapeStyleProvider(true, colorTokens),
                    colorPalette = CardColors(prismColorPalette),
                    imageResourceIdProvider = abcImageResourceIdProvider
                )
            )

            // ImageCard also shares the caller's stackedCardStyleProvider. Its margin provider is
            // the one call that names its boolean, isCardStack = true, the same flag the other
            // MarginShapeStyleProvider calls pass positionally.
            register(
                ImageCard::class.java,
                ImageCardBinder(
                    actionHandler = actionHandler,
                    imageResourceIdProvider = abcImageResourceIdProvider,
                    baseImageCardStyleProvider = BaseImageCardStyleProvider(),
                    stackedCardStyleProvider = stackedCardStyleProvider,
                    roundedBorderShapeStyleProvider = ImageBorderShapeStyleProvider(true, colorTokens),
                    marginShapeStyleProvider = MarginShapeStyleProvider(isCardStack = true, colorTokens),
                    colorPalette = CardColors(prismColorPalette)
                )
            )

            // This binder is not constructed here but comes from nodeComponentFactory.create, so
            // the caller decides its type. innerListFactory and listFactoryConfiguration reach
            // only this entry.
            register(
                CardComponent2.Component.Node::class.java,
                nodeComponentFactory.create(
                    innerListFactory = innerListFactory,
                    imageResourceIdProvider = abcImageResourceIdProvider,
                    actionHandler = actionHandler,
                    listFactoryConfiguration = listFactoryConfiguration
                )
            )
            // The shape card binder receives only a shape style provider and no actionHandler, so
            // it has no route for interactions.
            register(
                ShapeCard::class.java,
                ShapeCardBinder(
                    CardShapeStyleProvider(true, colorTokens)
                )
            )

            // Headers are drawn with the theme's header style and no padding.
            register(CardComponent2.Component.Header::class.java, HeaderComponentBinder(abcImageResourceIdProvider) { header ->
                HeaderText(
                    text = header,
                    style = ThemeProvider.typography.header.copy(padding = PaddingValues(0.dp))
                )
            })
            // CardPaddingConfigurator casts the configuration it gets to TagCardConfiguration, so
            // this binder must hand it that type. It returns a copy padded 12dp at the start and
            // 8dp elsewhere, with tags aligned to END.
            register(TagListCard::class.java, TagListCardBinder(stringHelper, actionHandler, CardPaddingConfigurator()))
            // Like the shape card and header binders, the background binder gets no actionHandler.
            register(BackgroundCard::class.java, BackgroundCardBinder(BackgroundShapeStyleProvider(true, colorTokens)))
            // Shaped components use a ComponentShapeStyleProvider and, unlike ShapeCard, do
            // receive actionHandler.
            register(CardComponent2.Component.Shaped::class.java, ShapedComponentBinder(ComponentShapeStyleProvider(true, colorTokens), actionHandler))
            // All six election binders receive actionHandler. Summary, headline, races, results
            // and alerts also take textStyleProvider and both image providers. Summary, races,
            // results, alerts and reminder also take stringHelper.
            register(
                ElectionSummary::class.java,
                ElectionSummaryBinder(
                    textStyleProvider = textStyleProvider,
                    imageResourceIdProvider = abcImageResourceIdProvider,
                    imageContentDescriptionProvider = abcImageContentDescriptionProvider,
                    stringHelper = stringHelper,
                    actionHandler = actionHandler
                )
            )

            // These arguments are positional, so their order must match the constructor's
            // parameters. A swap is caught by the compiler only because each of these four has a
            // distinct type.
            register(
                ElectionHeadline::class.java,
                ElectionHeadlineBinder(
                    actionHandler,
                    textStyleProvider,
                    abcImageResourceIdProvider,
                    abcImageContentDescriptionProvider
                )
            )

            // Races takes the headline's four arguments in the same order, plus stringHelper last,
            // again positionally.
            register(
                ElectionRaces::class.java,
                ElectionRacesBinder(
                    actionHandler,
                    textStyleProvider,
                    abcImageResourceIdProvider,
                    abcImageContentDescriptionProvider,
                    stringHelper
                )
            )

            // Results is given the same five dependencies as the summary binder, by name, so their
            // order here does not matter.
            register(
                ElectionResults::class.java,
                ElectionResultsBinder(
                    actionHandler = actionHandler,
                    stringHelper = stringHelper,
                    textStyleProvider = textStyleProvider,
                    imageResourceIdProvider = abcImageResourceIdProvider,
                    imageContentDescriptionProvider = abcImageContentDescriptionProvider
                )
            )

            // Alerts and the reminder below are the only entries given notificationHelper and
            // uriFactory.
            register(
                ElectionAlerts::class.java,
                ElectionAlertsBinder(
                    actionHandler = actionHandler,
                    stringHelper = stringHelper,
                    textStyleProvider = textStyleProvider,
                    imageResourceIdProvider = abcImageResourceIdProvider,
                    imageContentDescriptionProvider = abcImageContentDescriptionProvider,
                    notificationHelper = notificationHelper,
                    uriFactory = uriFactory
                )
            )

            // The reminder takes no text style or image providers, only actionHandler,
            // notificationHelper, uriFactory and stringHelper.
            register(
                ElectionReminder::class.java,
                ElectionReminderBinder(
                    actionHandler = actionHandler,
                    notificationHelper = notificationHelper,
                    uriFactory = uriFactory,
                    stringHelper = stringHelper
                )
            )

            // Media cards get the same providers as the election headline binder, passed by name.
            register(
                MediaCard::class.java,
                MediaCardBinder(
                    actionHandler = actionHandler,
                    textStyleProvider = textStyleProvider,
                    imageResourceIdProvider = abcImageResourceIdProvider,
                    imageContentDescriptionProvider = abcImageContentDescriptionProvider
                )
            )

            // Action cards use the caller's actionCardStyleProvider rather than a provider built
            // here.
            register(
                ActionCard::class.java,
                ActionCardBinder(
                    actionCardStyleProvider = actionCardStyleProvider,
                    actionHandler = actionHandler
                )
            )

            // Segmented controls likewise take their style provider from the caller, so styling
            // can change without touching this registry.
            register(
                CardComponent2.Component.SegmentedControl::class.java,
                SegmentedControlBinder(
                    segmentsControlsStyleProvider = segmentsControlsStyleProvider,
                    actionHandler = actionHandler
                )
            )
        }
    }
}
