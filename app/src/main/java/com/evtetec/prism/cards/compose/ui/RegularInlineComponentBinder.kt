/*
 * Renders a regular content card as one horizontal inline row in Jetpack Compose. The binder's
 * Bind hands the component data to RegularInlineComponent, which wraps a clickable card around
 * RegularInlineContent. That row places a fixed-width media box (thumbnail, title availability
 * badge, media icon, duration badge) next to a weighted text column (subscription badge, title,
 * metadata and detail tags, download status, read badge), then an optional overflow icon. Colors,
 * typography, widths and paddings come from PrinoTiaTheme's inline card tokens. Each tap on the
 * card or the overflow icon becomes a CardAction carrying the component data and goes to the one
 * actionHandler given to the binder.
 */
package com.evtetec.prism.cards.compose.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.components.CuentoCard
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.model.core.AvailabilityBadge
import com.evtetec.model.core.AvailabilityBadgeType
import com.evtetec.model.core.DownloadState
import com.evtetec.model.core.DurationBadge
import com.evtetec.model.core.AspectRatio as ImageRatio
import com.evtetec.model.core.ModelEntity
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.CardStyle
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.MediaBadge
import com.evtetec.prism.card.downloadState
import com.evtetec.prism.card.overflowMenuAction
import com.evtetec.prism.card.personalizationState
import com.evtetec.prism.card.personalization.DownloadPersonalization
import com.evtetec.prism.cards.compose.helper.Thumbnail
import com.evtetec.prism.cards.ui.helper.detailTagsText
import com.evtetec.prism.cards.ui.helper.metadataTagsText as metadataText
import com.evtetec.prism.cards.compose.ui.components.MediaBadgeIcon
import com.evtetec.prism.compose.cards.CardDrawables
import com.evtetec.prism.compose.cards.R
import com.evtetec.ui.image.compose.ImageConfig
import com.evtetec.ui.image.compose.drawablePlaceholder
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.immutableListOf

/**
 * Emits nothing when displayProgress is false, so the data column has no read row and no spacing
 * for it.
 */
@Composable
private fun CardReadBadge(displayProgress: Boolean) {
    if (displayProgress) {
        Row(
            modifier = Modifier.testTag("inlineCardReadBadge"),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CardReadBadgeContent()
        }
    }
}

@Composable
private fun CardReadBadgeContent() {
    // The progress bar and the label both take their colors from the inline card color set.
    val textStrikeColors = PrinoTiaTheme.cardColors.inlineCard
    val readProgress = textStrikeColors.progressIndicator

    // Modifier order matters here. drawBehind paints the background across the full 98dp width
    // before padding(4dp) insets the bar, so a 4dp band of background color frames the track on
    // every side.
    LinearProgressIndicator(
        progress = 0.7f,
        modifier = Modifier
            .width(98.dp)
            .drawBehind { drawRect(readProgress.backgroundColor) }
            .padding(8.dp / 2),
        color = readProgress.indicatorColors.contentColor,
        trackColor = readProgress.indicatorColors.backgroundColor
    )

    Text(
        text = "Read",
        modifier = Modifier.padding(start = 6.dp),
        color = textStrikeColors.primaryTextColor,
        style = PrinoTiaTheme.typography.inlineCard.metadata.textStyle
    )

    // Because size comes before padding, the 4dp start inset is taken from inside the 12dp box,
    // leaving the checkmark 8dp of width, rather than being added to the box.
    Icon(
        painter = painterResource(id = CardDrawables.checkmark),
        contentDescription = "Read Status",
        modifier = Modifier
            .size(12.dp)
            .padding(start = 4.dp),
        tint = Color.Blue
    )
}

/**
 * Emits a row only when downloadStatusResources returns a label and icon pair; for a null or
 * unmapped state it draws nothing.
 */
@Composable
private fun DownloadStatus(state: DownloadState?) {
    val cardText = PrinoTiaTheme.typography.inlineCard.metadata
    val cardColors = PrinoTiaTheme.cardColors.inlineCard

    // The pair is destructured as (label, icon). For example, COMPLETE_ERROR yields the retry
    // label with the download error icon.
    downloadStatusResources(state)?.let { (textRes, iconRes) ->
        Row(
            modifier = Modifier
                .padding(top = 8.dp / 2)
                .testTag("inlineCardDownloadStatus"),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has no content description; the label beside it states the status.
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier
                    .size(12.dp)
                    .testTag("inlineCardDownloadIcon")
            )

            CuentoText(
                text = stringResource(id = textRes),
                typography = cardText,
                color = cardColors.secondaryTextColor,
                modifier = Modifier
                    .padding(start = 8.dp / 2)
                    .testTag("inlineCardDownloadStatusText")
            )
        }
    }
}

/**
 * Meant to sit in the media box's bottom-start corner, styled with the theme's duration badge text
 * and colors.
 */
@Composable
private fun InlineDurationBadge(badge: DurationBadge) {
    val textTypography = PrinoTiaTheme.typography.inlineCard.durationBadge
    val textDurationBadgeColors = PrinoTiaTheme.cardColors.inlineCard.durationBadge

    // The first padding offsets the badge 8dp from the start and bottom edges. drawBehind then
    // fills only what lies inside it: the text plus the inner padding, which adds 16dp of width
    // and 8dp of height.
    CuentoText(
        text = badge.text,
        typography = textTypography,
        color = textDurationBadgeColors.contentColor,
        modifier = Modifier
            .padding(start = 8.dp, bottom = 8.0.dp)
            .drawBehind { drawRect(textDurationBadgeColors.backgroundColor) }
            .padding(horizontal = 8.dp, vertical = 8.dp / 2)
            .testTag("inlineCardDurationBadge")
    )
}

/**
 * The RowScope receiver gives access to weight, so this column takes whatever width the row has
 * left after the media box and the overflow icon.
 */
@Composable
fun RowScope.InlineDataContent(
    title: String,
    metadataToTestTag: ImmutableList<Pair<String, String>>,
    availabilityBadge: AvailabilityBadge?,
    displayProgress: Boolean,
    downloadState: DownloadState?,
) {
    val modifier = Modifier
        .padding(PrinoTiaTheme.typography.inlineCard.dataContentPadding)
        .weight(1f)
    // Children are spaced 4dp apart and centered vertically when the row is taller than the
    // column's content.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp / 2, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start
    ) {
        // Draws only for subscription or family bundle badges; a title-type badge is drawn over
        // the thumbnail instead.
        SubscriberExclusiveBadge(availabilityBadge)

        InlineTitleText(title)

        // Each pair is (text to show, test tag), and one text line is drawn per pair in list
        // order.
        metadataToTestTag.forEach { (value, testTag) ->
            InlineMetaDataText(
                value,
                testTag
            )
        }

        DownloadStatus(downloadState)

        CardReadBadge(displayProgress = displayProgress)
    }
}

/**
 * Stacks its children in the order they are emitted, so each later badge draws over the thumbnail.
 * Children without their own alignment land at bottom-start. propagateMinConstraints is false, so
 * badges keep their natural size instead of being stretched to the box's fill-height minimum.
 */
@Composable
fun InlineMediaContent(
    cardStyle: CardStyle,
    image: ModelEntity?,
    availabilityBadge: AvailabilityBadge?,
    mediaBadge: MediaBadge,
    durationBadge: DurationBadge?,
) {
    Box(
        modifier = Modifier
            .width(PrinoTiaTheme.typography.inlineCard.mediaWidth)
            .fillMaxHeight(),
        contentAlignment = Alignment.BottomStart,
        propagateMinConstraints = false
    ) {
        InlineThumbnail(cardStyle, image)
        // The title badge is attempted only when a badge exists; InlineTitleAvailabilityBadge also
        // filters by type and text.
        if (availabilityBadge != null) {
            InlineTitleAvailabilityBadge(availabilityBadge)
        }
        val iconStyle = PrinoTiaTheme.typography.inlineCard.mediaBadge
        // Unlike the other children, the media icon takes its corner from the theme's mediaBadge
        // alignment.
        MediaBadgeIcon(
            Modifier
                .align(iconStyle.alignment)
                .testTag("inlineCardMediaIcon"),
            mediaBadge,
            iconStyle,
            PrinoTiaTheme.cardColors.inlineCard.mediaBadgeColor
        )
        if (durationBadge != null) {
            InlineDurationBadge(durationBadge)
        }
    }
}

/**
 * Draws one metadata line in secondary text color, tagged with the caller's test tag.
 */
@Composable
fun InlineMetaDataText(text: String, testTag: String) {
    val color = PrinoTiaTheme.cardColors.inlineCard.secondaryTextColor
    val theme = PrinoTiaTheme.typography.inlineCard.metadata
    CuentoText(
        modifier = Modifier.testTag(testTag),
        text = text,
        typography = theme,
        color = color
    )
}

@Composable
private fun InlineThumbnail(
    style: CardStyle,
    image: ModelEntity?,
) {
    // The themed background and test tag are built into a modifier and passed to Thumbnail, so
    // they apply to the image view itself.
    val cardColor = PrinoTiaTheme.cardColors.inlineCard.thumbnail
    // A null image shows the placeholder in the enclosing box's themed width.
    (image ?: ModelEntity("")).let { thumbnail ->
        Modifier
            .background(cardColor.backgroundColor)
            .testTag("inlineCardThumbnail")
            .let { modifier ->
                val requestOption: ImageRatio =
                    style.imageRatio ?: ImageRatio.Default
                // The style's ratio is used twice. As the request option it falls back to
                // ImageRatio.Default when absent. As the scheme it is used only when it is an
                // ImageRatio.Fixed; a missing or non-fixed ratio leaves the scheme at
                // ImageRatio.Fixed.Default.
                val schemeOption = style.imageRatio

                // The placeholder drawable is tinted with the thumbnail content color and shows
                // over the thumbnail background color.
                thumbnail.Thumbnail(
                    modifier = modifier,
                    requestOption = requestOption,
                    scheme = (schemeOption as? ImageRatio.Fixed) ?: ImageRatio.Fixed.Default,
                    thumbnailRequest = ImageConfig(
                        contentDescription = stringResource(id = R.string.card_content_description_image),
                        placeholder = drawablePlaceholder(
                            CardDrawables.thumbnailPlaceholder,
                            cardColor.contentColor
                        )
                    )
                )
            }
    }
}

/**
 * Shows text only when the badge text is non-null and not blank and the type is TITLE. For
 * example, a TITLE badge whose text is only spaces draws nothing, and a subscription badge is left
 * to the data column.
 */
@Composable
private fun InlineTitleAvailabilityBadge(availabilityBadge: AvailabilityBadge) {
    val availabilityBadgeTypography =
        PrinoTiaTheme.typography.inlineCard.availabilityBadge
    val cardColors = PrinoTiaTheme.cardColors.inlineCard
    availabilityBadge.text
        ?.takeIf { it.isNotBlank() && availabilityBadge.type == AvailabilityBadgeType.TITLE }
        ?.let { text ->
            CuentoText(
                text = text,
                typography = availabilityBadgeTypography,
                color = cardColors.secondaryTextColor,
                modifier = Modifier
                    .padding(start = 8.0.dp / 2, bottom = 8.0.dp / 2)
                    .drawBehind {
                        // CornerRadius takes pixels, so the 1dp radius is converted with toPx
                        // inside the draw scope. The rectangle spans the text plus the 2dp
                        // horizontal inner padding, inside the outer 4dp start and bottom offsets.
                        drawRoundRect(
                            color = cardColors.availabilityBadgeBackgroundColor,
                            cornerRadius = CornerRadius(1.0.dp.toPx())
                        )
                    }
                    .padding(horizontal = 8.dp / 4)
                    .testTag("inlineCardAvailabilityBadge")
            )
        }
}

@Composable
fun InlineTitleText(text: String) {
    val color = PrinoTiaTheme.cardColors.inlineCard.primaryTextColor
    val theme = PrinoTiaTheme.typography.inlineCard.title
    CuentoText(
        modifier = Modifier.testTag("inlineCardTitle"),
        text = text,
        typography = theme,
        color = color
    )
}

/**
 * Works for any component data type. The caller's modifier comes first, and the click handling and
 * test tag are appended after it.
 */
@Composable
fun Overflow(
    componentData: ComponentData<*>,
    primaryText: String,
    actionHandler: (CardAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val overflowVector = painterResource(id = CardDrawables.overflow)
    Icon(
        painter = overflowVector,
        contentDescription = stringResource(id = R.string.card_content_description_overflow),
        modifier = modifier
            .clickable {
                // The event pairs the card's primary text with overflowMenuAction(), so handlers
                // can tell an overflow tap apart from the card's own tapAction.
                actionHandler(
                    CardAction(
                        CardAction.ClickEvent(
                            primaryText,
                            overflowMenuAction()
                        ),
                        componentData
                    )
                )
            }
            .testTag("inlineCardOverflowMenu"),
        tint = PrinoTiaTheme.cardColors.inlineCard.overflowIconColor
    )
}

/**
 * Typed to regular content details; this is the entry point Bind uses.
 */
@Composable
private fun RegularInlineComponent(
    componentData: ComponentData<ComponentDetail.Content2.Regular>,
    actionHandler: (CardAction) -> Unit,
) {
    val regular = componentData.detail

    // The card fills the row width. A tap on the card body sends tapAction, while the overflow
    // icon's own clickable handles taps on the icon.
    CuentoCard(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("inlineRegularParent"),
        onClick = {
            actionHandler(
                CardAction(
                    CardAction.ClickEvent(regular.primaryText, regular.tapAction),
                    componentData
                )
            )
        }
    ) {
        RegularInlineContent(componentData, actionHandler)
    }
}

@Composable
private fun RegularInlineContent(
    componentData: ComponentData<ComponentDetail.Content2.Regular>,
    actionHandler: (CardAction) -> Unit,
) {
    val regular = componentData.detail

    // Lays out left to right: media box, weighted data column, then the optional overflow icon.
    Row(
        modifier = Modifier
            .padding(PrinoTiaTheme.typography.inlineCard.contentPadding)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        InlineMediaContent(
            cardStyle = regular.cardStyle,
            image = regular.thumbnail,
            availabilityBadge = regular.availabilityBadge,
            mediaBadge = regular.mediaBadge,
            durationBadge = regular.durationBadge
        )

        // The metadata line comes before the detail tags line. Download state is read from the
        // component's personalization state for DownloadPersonalization and may be null, which
        // hides the status row.
        InlineDataContent(
            regular.primaryText,
            immutableListOf(
                Pair(regular.metadataText(), "inlineCardMetadata"),
                Pair(regular.detailTagsText(), "inlineCardDetailTags")
            ),
            regular.availabilityBadge,
            regular.displayProgress,
            componentData.personalizationState(
                DownloadPersonalization
            ).downloadState()
        )

        // Without the overflowMenu flag the icon is not drawn, and the data column takes its
        // width.
        if (regular.overflowMenu) {
            Overflow(componentData, regular.primaryText, actionHandler)
        }
    }
}

/**
 * Picks an icon and a content description by badge type. A null badge, or any type other than the
 * two listed, gives null and no image.
 */
@Composable
private fun SubscriberExclusiveBadge(availabilityBadge: AvailabilityBadge?) {
    val resources = when (availabilityBadge?.type) {
        AvailabilityBadgeType.SUBSCRIPTION_REQUIRING -> CardDrawables.subscriptionBadge to R.string.card_content_description_subscription_required_badge
        AvailabilityBadgeType.FAMILY_BUNDLE -> CardDrawables.familyBundleBadge to R.string.card_content_description_family_bundle_badge
        else -> null
    }
    resources?.let { (iconRes, contentDescriptionRes) ->
        val icon = painterResource(id = iconRes)
        val contentDescription = stringResource(id = contentDescriptionRes)
        Image(
            painter = icon,
            contentDescription = contentDescription,
            modifier = Modifier
                .padding(bottom = 8.0.dp / 2)
                .testTag("inlineCardSubscriberBadge"),
            alignment = Alignment.TopStart
        )
    }
}

/**
 * Label and icon resources for the given download state, or null when no status is shown.
 */
private fun downloadStatusResources(state: DownloadState?): Pair<Int, Int>? {
    // Conditions are checked in order. Any state with active set maps to the downloading label
    // before the equality checks are reached. COMPLETE_SUCCESS maps to the downloaded label with
    // the checkmark, and COMPLETE_ERROR to the retry label with the error icon.
    return when {
        state != null && state.active ->
            R.string.card_download_status_downloading_label to CardDrawables.downloading
        state == DownloadState.COMPLETE_SUCCESS ->
            R.string.card_download_status_downloaded_label to CardDrawables.checkmark
        state == DownloadState.COMPLETE_ERROR ->
            R.string.card_download_status_retry_label to CardDrawables.downloadError
        else -> null
    }
}

/** Lays out a regular card inline: its thumbnail beside its title, tags and badges; taps go to [actionHandler]. */
class RegularInlineComponentBinder(
    private val actionHandler: (CardAction) -> Unit,
) : com.evtetec.prism.cards.compose.ComponentBinder2<ComponentDetail.Content2.Regular> {
    /**
     * Delegates straight to RegularInlineComponent with the handler captured at construction, so
     * every card bound by this instance reports taps to the same handler.
     */
    @Composable
    override fun Bind(componentData: ComponentData<ComponentDetail.Content2.Regular>) =
        RegularInlineComponent(componentData, actionHandler)
}
