/*
 * Renders an enhanced stacked card as one clickable card: a box with the thumbnail and overlaid
 * badges sits above a column of title, metadata text, detail tags and an inline action button.
 * Bind passes the single actionHandler to RenderEnhancedStackedComponent for both card and
 * thumbnail clicks, and both build their CardAction through buildCardData from the primary text
 * and tap action. The inline button builds its CardAction from the first action item's title and
 * url instead. Theme values are read once in RenderContent and handed down to BottomContainer, and
 * each click lambda is remembered, keyed on the binder, the handler and the component data.
 */
package com.evtetec.prism.cards.compose.ui

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.components.CuentoCard
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme2
import com.evtetec.cuento.compose.theme.prinotia.StackedCardColorScheme
import com.evtetec.cuento.compose.theme.prinotia.StackedComponentStyle
import com.evtetec.cuento.compose.theme.components.applyPadding
import com.evtetec.model.core.ProjectionItem
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.ComponentDetail.Card.Enhanced
import com.evtetec.prism.cards.compose.binder.ComponentBinder2
import com.evtetec.prism.cards.compose.ui.components.AvailabilityBadge
import com.evtetec.prism.cards.compose.ui.components.InlineActionButton
import com.evtetec.prism.cards.compose.ui.components.MediaBadge
import com.evtetec.prism.cards.compose.ui.components.StateBadge
import com.evtetec.prism.cards.ui.helper.detailTagsText
import com.evtetec.ui.image.compose.ImageOptions
import com.evtetec.ui.image.compose.defaultImageOptions

/**
 * Composable that binds and renders a [ComponentDetail.StackedCard.Enhanced].
 * The card is rendered
 * in a thumbnail and bottom section
 * with the thumbnail header consisting of
 * the thumbnail with an optional
 * media badge and state and availability badges
 * and the bottom section consisting of
 * title, metadata tags, detail tags and an inline action button
 *
 * @property imageOptions Options for rendering the thumbnail image.
 * @property actionHandler The action handler to dispatch various events in the client
 */
class EnhancedStackedComponentBinder(
    private val imageOptions: ImageOptions = defaultImageOptions(),
    private val actionHandler: (CardAction) -> Unit
) : ComponentBinder2<Enhanced> {

    /**
     * Stacks the thumbnail box above BottomContainer in a top-aligned column; onThumbnailClick
     * arrives already bound to this card's data, so it takes no arguments.
     */
    @Composable
    private fun RenderContent(
        componentData: ComponentData<Enhanced>,
        showBadge: Boolean,
        onThumbnailClick: () -> Unit
    ) {

        Column(
            Modifier,
            Arrangement.Top,
            Alignment.Start
        ) {
            // Despite the names, badgeTheme holds the layout and text styles
            // (StackedComponentStyle) and componentStyle holds the colors
            // (StackedCardColorScheme); both are passed on to BottomContainer.
            val badgeTheme = PrinoTiaTheme2.styles.stackedComponent
            val componentStyle = PrinoTiaTheme2.colorScheme.stackedCard

            // Box children are drawn in order, so the thumbnail is drawn first and each badge is
            // painted over it; a child with no align modifier sits at the TopStart content
            // alignment.
            Box(modifier = Modifier, contentAlignment = androidx.compose.ui.Alignment.TopStart) {

                val componentDetail = componentData.detail

                StackedThumbnail(
                    Modifier.testTag("stackedCardThumbnail"),
                    componentDetail.thumbnail,
                    contentDescription = componentDetail.primaryText,
                    componentStyle,
                    badgeTheme.thumbnail,
                    imageOptions,
                    onThumbnailClick = onThumbnailClick
                )

                // The media badge is drawn only when showBadge is true; Bind always passes true,
                // so hiding it requires calling RenderEnhancedStackedComponent directly.
                if (showBadge) {
                    MediaBadge(
                        Modifier
                            .align(badgeTheme.mediaBadge.alignment)
                            .testTag("stackedCardMediaBadge"),
                        componentDetail.mediaBadge,
                        badgeTheme.mediaBadge,
                        componentStyle.mediaBadge
                    )
                }

                // No modifier is given here, so the state badge falls back to the box's TopStart
                // alignment, and its text style is read straight from the theme rather than
                // through badgeTheme.
                StateBadge(
                    stateBadge = componentDetail.stateBadge,
                    imageCache = componentStyle.stateBadge.background,
                    paint = componentStyle.stateBadge.foreground,
                    textStyle = PrinoTiaTheme2.styles.stackedComponent.stateBadge
                )

                // Pinned to the bottom-left corner of the thumbnail, so it overlaps the image
                // instead of sitting below it.
                AvailabilityBadge(
                    modifier = Modifier
                        .align(androidx.compose.ui.Alignment.BottomStart)
                        .testTag("stackedCardAvailabilityBadge"),
                    availBadge = componentDetail.availabilityBadge,
                    imageCache = componentStyle.availabilityBadge.background,
                    paint = componentStyle.availabilityBadge.foreground,
                    available = badgeTheme.availabilityBadge
                )

            }

            // Placed after the Box in the outer Column, so the bottom section always starts below
            // the thumbnail, whatever size the badges have.
            BottomContainer(componentData, badgeTheme, componentStyle)
        }

    }

    /**
     * Lays out the text part of the card with the padding from the style; the arguments are the
     * style and color scheme that RenderContent read from the theme.
     */
    @Composable
    fun BottomContainer(
        componentData: ComponentData<Enhanced>,
        stackedComponentStyle: StackedComponentStyle,
        stackedCardColorScheme: StackedCardColorScheme
    ) {

        Column(
            modifier = Modifier
                .applyPadding(stackedComponentStyle.bottomContainerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            CuentoText(
                modifier = Modifier.testTag("stackedCardTitle"),
                content = componentData.detail.primaryText,
                textStyle = stackedComponentStyle.titleTextStyle,
                textStyleDefinition = stackedCardColorScheme.title
            )

            // Fixed 4dp gap between the title and the secondary text.
            Spacer(Modifier.height(4.dp))

            CuentoText(
                modifier = Modifier.testTag("stackedCardMetadataTags"),
                content = componentData.detail.secondaryText,
                textStyle = stackedComponentStyle.metadataTagsTextStyle,
                textStyleDefinition = stackedCardColorScheme.metadataTags
            )

            // The detail text is derived from the whole detail through detailTagsText and shown
            // with a 12dp top gap, above the row that holds the button.
            val metadataDetailText = componentData.detail.detailTagsText()
            metadataDetailTagText(
                detailTagText = metadataDetailText,
                theme = stackedComponentStyle,
                styles = stackedCardColorScheme,
                modifier = Modifier.padding(top = 12.dp)
            )

            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start,
            ) {

                // Null when the detail has no action, when the action has no items, or when that
                // item list is empty; InlineActionButton receives that null as it is.
                val inlineActionData = componentData.detail.firstAction()
                // Only the first entry of detailTags is shown here, or null when the list is
                // empty, sharing the row with the inline button.
                metadataDetailTagText(
                    detailTagText = componentData.detail.detailTags.firstOrNull(),
                    theme = stackedComponentStyle,
                    styles = stackedCardColorScheme,
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .testTag("stackedCardMetadataDetailTags")
                )

                // A weighted spacer takes up all free width, which pushes the button to the end of
                // the row; with bottom alignment, the tag and the button line up along their
                // bottom edges.
                Spacer(Modifier.weight(1f))

                // The click lambda is remembered against the binder, the action item and the
                // component data, so a new lambda is built only when one of these changes.
                InlineActionButton(
                    inlineActionData,
                    modifier = Modifier
                        .testTag("stackedCardInlineButton")
                        .padding(top = 12.dp),
                    onClick = remember(this@EnhancedStackedComponentBinder, inlineActionData, componentData) {
                        {
                            // The event takes its title and url from the first action item, not
                            // from the card's tap action, so the handler can tell inline-button
                            // clicks from card clicks.
                            actionHandler(
                                CardAction(
                                    event = CardAction.ClickEvent(
                                        title = inlineActionData?.title,
                                        url = Uri.parse(inlineActionData?.url)
                                    ),
                                    componentData = componentData
                                )
                            )
                        }
                    }
                )
            }
        }

    }


    /**
     * Entry point from ComponentBinder2; both card and thumbnail clicks go to the same
     * actionHandler, so the handler cannot tell them apart by source.
     */
    @Composable
    override fun Bind(componentData: ComponentData<Enhanced>) {

        RenderEnhancedStackedComponent(
            componentData = componentData,
            showBadge = true,
            onCardClick = actionHandler,
            onThumbnailClick = actionHandler
        )

    }

    /**
     * Separate handlers and the showBadge flag let callers other than Bind route card and
     * thumbnail clicks differently and hide the media badge.
     */
    @Composable
    fun RenderEnhancedStackedComponent(
        componentData: ComponentData<Enhanced>,
        showBadge: Boolean,
        onCardClick: (action: CardAction) -> Unit,
        onThumbnailClick: (action: CardAction) -> Unit
    ) {

        // Full width, with a height that follows the content.
        val cardModifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .testTag("enhancedStackedCardParent")

        // Keying remember on this, onCardClick and componentData keeps the onClick instance stable
        // across recompositions and rebuilds it only when one of these changes, so a new card
        // always dispatches its own data.
        CuentoCard(
            modifier = cardModifier,
            onClick = remember(this, onCardClick, componentData) {
                { onCardClick(buildCardData(componentData)) }
            }
        ) {

            // The thumbnail handler is bound to componentData here in the same way, so
            // RenderContent only needs a no-argument callback and never builds a CardAction
            // itself.
            RenderContent(
                componentData,
                showBadge = showBadge,
                onThumbnailClick = remember(onThumbnailClick, this@EnhancedStackedComponentBinder, componentData) {
                    { onThumbnailClick(buildCardData(componentData)) }
                }
            )

        }
    }

    /**
     * Builds [CardAction] from [ComponentData]
     *
     * @param componentData ComponentData to construct CardAction
     */
    fun buildCardData(componentData: ComponentData<Enhanced>): CardAction =
        CardAction(
            event = CardAction.ClickEvent(
                title = componentData.detail.primaryText,
                url = componentData.detail.tapAction,
            ),
            componentData = componentData
        )

    // First inline action of the card, if any.
    private fun Enhanced.firstAction(): ProjectionItem? = action?.items?.firstOrNull()
}
