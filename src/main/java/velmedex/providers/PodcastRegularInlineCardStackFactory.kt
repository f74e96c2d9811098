/*
 * Builds the regular inline podcast card: a large square cover on the left and, beside it, a
 * column holding the title, a one-line description, a listen label and a wrapping row of platform
 * buttons. create wraps podcastContent, which places the cover card and podcastData side by side,
 * and podcastData stacks podcastTextContent above podcastListenPlatformsContent. Each helper reads
 * its value by casting componentData.detail() to ComponentDetail.Card.Podcast, so any other detail
 * type makes the cast throw ClassCastException. The theme, image provider and action handler from
 * the constructor are shared across the helpers, and the handler is used only when a platform
 * button is selected.
 */
package velmedex.providers

import androidx.compose.runtime.Composable
import button.ButtonComponent
import carddata.CardComponentData
import carddata.ComponentDetail
import carddata.podcastCoverUrl
import carddata.podcastDescription
import carddata.podcastListenPlatforms
import carddata.podcastTitle
import component.CardDimens
import component.card
import component.containerCard
import imageresource.ImageResourceIdProvider
import layout.BackgroundAttributes
import layout.LayoutAttributes
import layout.StackAttributes
import platform.PodcastPlatform
import podcastcomponents.coverImage
import podcastcomponents.descriptionText
import podcastcomponents.listenText
import podcastcomponents.onPlatformSelected
import podcastcomponents.platformButton
import podcastcomponents.titleText
import shape.CardCorners
import style.Background
import style.ComponentColor
import style.ComponentSize
import style.ContentAlignment
import style.Dimension
import style.ImageScaleType
import style.Padding
import style.StackAlignment
import theme.ThemeConfiguration

/**
 * Keeps the theme for colors and text styles, the image resource provider for the cover and button
 * icons, and the callback that receives platform button actions.
 */
class PodcastRegularInlineCardStackFactory(
    private val themeConfiguration: ThemeConfiguration,
    private val imageResourceIdProvider: ImageResourceIdProvider,
    private val actionHandler: (ComponentAction) -> Unit,
) {
    /**
     * Copies the default "podcastInlineCardContainer" attributes and replaces only the background,
     * with a fill of the theme's card background color and rounded corners; the content sits alone
     * in an OVERLAY stack.
     */
    @Composable
    fun create(componentData: CardComponentData): CardDimens =
        CardDimens(
            verticalStackAttributes = CardContainerDefaults.attributes("podcastInlineCardContainer").copy(
                background = BackgroundAttributes(
                    Background.Filled(ComponentColor.Value(themeConfiguration.colors().cardBackground())),
                    listOf(CardCorners.rounded()),
                ),
            ),
            alignment = StackAlignment.OVERLAY,
            verticalStackChildren = listOf(
                containerCard(cardDimension = podcastContent(componentData)),
            ),
        )

    /**
     * Padding is 12 on all four sides; the cover and the centered data column are laid out
     * horizontally, so the column takes the space left beside the 154-wide image.
     */
    @Composable
    private fun podcastContent(componentData: CardComponentData) = CardDimens(
        verticalStackAttributes = StackAttributes(
            LayoutAttributes(
                ComponentSize.FillWidth(),
                Padding(
                    12.0f,
                    12.0f,
                    12.0f,
                    12.0f,
                ),
            ),
        ),
        alignment = StackAlignment.HORIZONTAL,
        verticalStackChildren = listOf(
            card(cardDimension = podcastCoverImage(componentData)),
            containerCard(cardDimension = podcastData(componentData), alignment = ContentAlignment.CENTER),
        ),
    )

    /**
     * Fixed 154 by 154 square, cropped to fill and given rounded corners.
     */
    @Composable
    private fun podcastCoverImage(componentData: CardComponentData) = coverImage(
        uri = podcastCoverUrl(componentData.detail() as ComponentDetail.Card.Podcast),
        imageAttributes = ComponentSize.Fixed(
            Dimension(154.0f),
            Dimension(154.0f),
        ),
        scaleType = ImageScaleType.Crop,
        imageResourceIdProvider = imageResourceIdProvider,
        roundCornersRef = listOf(
            CardCorners.rounded(),
        ),
        testTag = "podcastInlineCoverImage",
    )

    /**
     * Stacks the text block above the platform button row, filling the available width.
     */
    @Composable
    private fun podcastData(componentData: CardComponentData) = CardDimens(
        verticalStackAttributes = StackAttributes(
            LayoutAttributes(
                ComponentSize.FillWidth(),
                Padding(
                    12.0f,
                ),
            ),
        ),
        alignment = StackAlignment.VERTICAL,
        verticalStackChildren = listOf(
            containerCard(cardDimension = podcastTextContent(componentData)),
            containerCard(cardDimension = podcastListenPlatformsContent(componentData)),
        ),
    )

    /**
     * Title, description and listen label come in that order; each builder may return null, and
     * listOfNotNull drops a null one, so the column can end up shorter or empty.
     */
    @Composable
    private fun podcastTextContent(componentData: CardComponentData) = CardDimens(
        verticalStackAttributes = StackAttributes(LayoutAttributes(ComponentSize.FillWidth())),
        alignment = StackAlignment.VERTICAL,
        verticalStackChildren = listOfNotNull(
            titleText(
                text = podcastTitle(componentData.detail() as ComponentDetail.Card.Podcast),
                themeConfiguration = themeConfiguration,
                paddingValue = Padding(bottom = 8.0f),
                testTag = "podcastInlineTitleText",
            )?.let {
                card(cardDimension = it, alignment = ContentAlignment.CENTER)
            },
            descriptionText(
                text = podcastDescription(componentData.detail() as ComponentDetail.Card.Podcast),
                themeConfiguration = themeConfiguration,
                maxLinesNumber = 1,
                testTag = "podcastInlineDescriptionText",
            )?.let {
                // The description is capped at one line by maxLinesNumber = 1.
                card(cardDimension = it)
            },
            listenText(
                themeConfiguration = themeConfiguration,
                paddingValue = Padding(
                    right = 12.0f,
                ),
                testTag = "podcastInlineListenText",
            )?.let {
                card(cardDimension = it)
            },
        ),
    )

    @Composable
    private fun podcastListenPlatformsContent(componentData: CardComponentData): CardDimens {
        // A null listen-platforms entry or a null platform list gives an empty list, and
        // filterIsInstance drops anything that is not a PodcastPlatform, so that case produces a
        // flow row with no buttons.
        val listenPlatforms = podcastListenPlatforms(componentData.detail() as ComponentDetail.Card.Podcast)
            ?.platforms()
            ?.filterIsInstance<PodcastPlatform>()
            ?: emptyList()

        // Buttons are laid out in a HORIZONTAL_FLOW 4 apart, one card per platform in list order.
        return CardDimens(
            verticalStackAttributes = StackAttributes(
                LayoutAttributes(
                    ComponentSize.FillWidth(),
                    Padding(right = 8.0f),
                ),
            ),
            alignment = StackAlignment.HORIZONTAL_FLOW,
            verticalStackInlineSpacing = 4.0f,
            verticalStackChildren = listenPlatforms.map { platform ->
                card(
                    cardDimension = createPlatformButton(platform, componentData),
                )
            },
        )
    }

    /**
     * The button wraps its content and uses the "podcastInlinePlatformButtons" test tag prefix;
     * the trailing lambda forwards the card data, the selected platform and actionHandler to
     * onPlatformSelected.
     */
    @Composable
    private fun createPlatformButton(
        item: PodcastPlatform,
        componentData: CardComponentData,
    ): ButtonComponent = platformButton(
        podcastPlatform = item,
        buttonSize = ComponentSize.WrapContent(),
        themeConfiguration = themeConfiguration,
        imageResourceIdProvider = imageResourceIdProvider,
        testTagPrefix = "podcastInlinePlatformButtons",
    ) { onPlatformSelected(componentData, item, actionHandler) }
}
