/*
 * Renders a card of recent projection entries, each as a tappable row with a status header, a
 * divider, text paragraphs and a relative timestamp. An optional collapsible header sits above the
 * list, and when expanded its grid of tiles is drawn over the list. Bind is the entry point: it
 * turns every tapped link URL, from a row or a tile, into a CardAction carrying the component data
 * and hands it to the injected handler. The expanded flag lives in saveable state in
 * RenderRecentProjectionComponent; the header flips it and the overlay reads it. A generic Grid
 * lays out the tiles, and a separate footer composable draws one text button from a group card's
 * first footer inline.
 */
package com.evtetec.cuento.compose.velmedex.components

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.evtetec.cuento.compose.abc.R
import com.evtetec.cuento.compose.velmedex.components.paragraph.CuentoParagraph
import com.evtetec.cuento.compose.velmedex.components.providers.toComposeColor
import com.evtetec.cuento.compose.velmedex.theme.custom.CuentoTheme
import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.theme.components.CuentoTextStyle
import com.evtetec.cuento.compose.theme.components.withStyle
import com.evtetec.extensions.toUri
import com.evtetec.helper.app.DateHelper
import com.evtetec.helper.app.DatePattern
import com.evtetec.helper.app.StringHelper
import com.evtetec.model.velmedex.elections.NotYetProjected
import com.evtetec.model.velmedex.elections.RecentProjection
import com.evtetec.model.velmedex.elections.RecentProjectionComponent
import com.evtetec.model.core.ImageSource
import com.evtetec.model.core.LabelData
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.cards.compose.CardBinder
import com.evtetec.prism.cards.compose.helper.Thumbnail
import com.evtetec.prism.cards.compose.helper.toTransform
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider
import com.evtetec.practical.provider.TextStyleProvider
import com.evtetec.ui.image.compose.ImageOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import com.evtetec.cuento.compose.components.CuentoButton
import com.evtetec.cuento.compose.components.CuentoButtonConfig
import com.evtetec.model.core.ComponentImage

/**
 * Compose binder for RecentProjectionComponent; the string, text style and image providers are
 * passed down to paragraph rendering and to the fallback header label.
 */
class RecentProjectionBinder(
    private val actionHandler: (CardAction) -> Unit,
    private val stringHelper: StringHelper,
    private val textStyleProvider: TextStyleProvider,
    private val imageResourceIdProvider: ImageResourceIdProvider
) : CardBinder.ComposeBinder<RecentProjectionComponent> {

    @Composable
    override fun Bind(componentData: ComponentData<RecentProjectionComponent>) {
        // Every child reports only a URL string; this lambda wraps it with toUri into a ClickEvent
        // together with componentData, so the handler knows which card was tapped.
        RenderRecentProjectionComponent(
            component = componentData.data,
            handleAction = { url ->
                actionHandler(CardAction(CardAction.ClickEvent(url = url.toUri()), componentData))
            }
        )
    }

    /**
     * The header is composed only when notYetProjected is present; the list is always composed,
     * even when recentProjections is empty.
     */
    @Composable
    private fun RenderRecentProjectionComponent(
        component: RecentProjectionComponent,
        handleAction: (String) -> Unit
    ) {
        // rememberSaveable keeps the expanded state across recomposition and saved-state
        // restoration, so an expanded overlay stays open after, for example, a configuration
        // change.
        var expandNotYetProjected by rememberSaveable { mutableStateOf(false) }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Show the not yet projected section
            component.notYetProjected?.let { notYetProjected ->
                NotYetProjectedSection(
                    notYetProjected = notYetProjected,
                    expanded = expandNotYetProjected
                ) {
                    // Each header tap inverts the flag, which swaps the header icon and adds or
                    // removes the overlay below in the same recomposition.
                    expandNotYetProjected = !expandNotYetProjected
                }
            }
            // Children of a Box share the same top-start origin, so the overlay starts at the top
            // edge of the projection list instead of pushing it down.
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // Show the list of projections
                ProjectionSection(
                    recentProjections = component.recentProjections,
                    handleAction = handleAction
                )
                // The expanded not yet projected section is drawn over the projection list
                component.notYetProjected?.let { notYetProjected ->
                    if (expandNotYetProjected) {
                        // Composed only while both the data exists and the flag is true;
                        // collapsing removes it from composition entirely.
                        NotYetProjectedExpandedSection(
                            notYetProjected = notYetProjected,
                            handleAction = handleAction
                        )
                    }
                }
            }
        }
    }

    /**
     * The list of projection rows, padded and spaced by theme dimensions, with a test tag for UI
     * tests.
     */
    @Composable
    private fun ProjectionSection(
        recentProjections: List<RecentProjection>,
        handleAction: (String) -> Unit
    ) {
        val s = CuentoTheme.dimensions.recentProjection
        Column(
            modifier = Modifier
                .padding(s.sectionPadding)
                .testTag(tag = "RECENT_PROJECTION_PROJECTION_SECTION"),
            verticalArrangement = Arrangement.spacedBy(space = s.sectionSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            // Rows appear in list order with no keys, so reordering the list recomposes rows by
            // position.
            recentProjections.forEach { projection ->
                RenderProjection(
                    projection = projection,
                    handleAction = handleAction
                )
            }
        }
    }

    /**
     * One projection row: header, vertical divider, weighted paragraphs and the date at the end.
     */
    @Composable
    private fun RenderProjection(
        projection: RecentProjection,
        handleAction: (String) -> Unit
    ) {
        val s = CuentoTheme.dimensions.recentProjection
        val cs = CuentoTheme.colors.recentProjection
        // Per-projection colors override the theme colors; null falls back to the theme's
        // background and divider.
        val backgroundColor = projection.backgroundColor?.toComposeColor() ?: cs.background
        val dividerColor = projection.dividerColor?.toComposeColor() ?: cs.divider

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .withStyle(s.projectionStyle)
                .background(color = backgroundColor)
                .padding(s.projectionPadding)
                .clickable {
                    // A row with no link or no URL ignores the tap.
                    projection.entity.link?.url
                        ?.let(handleAction)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The header box is vertically centered even though the row aligns other children to
            // the top.
            Box(
                modifier = Modifier.align(Alignment.CenterVertically),
                contentAlignment = Alignment.Center,
            ) {
                // Only the exact strings "projected" and "closed" get a header; any other status
                // leaves this box empty while the divider, paragraphs and date still show.
                when (projection.status) {
                    "projected" -> ProjectedHeader(projection = projection)
                    "closed" -> ClosedHeader(projection = projection)
                    else -> { /* Do nothing */ }
                }
            }
            // With the row height set to IntrinsicSize.Min, fillMaxHeight stretches this 1dp
            // divider to the height of the tallest child instead of the full available height.
            Divider(
                modifier = Modifier
                    .padding(paddingValues = s.dividerPadding)
                    .fillMaxHeight()
                    .width(width = 1.dp),
                color = dividerColor
            )
            // Weight 1f gives the paragraphs all width left after the header and date, so long
            // text wraps instead of pushing the date out.
            RenderParagraphs(
                paragraphs = projection.paragraphs,
                modifier = Modifier
                    .weight(weight = 1f)
                    .align(Alignment.CenterVertically)
            )
            // Render the relative projection time
            ProjectionDate(projection = projection)
        }
    }

    /**
     * Header for closed entries: thumbnail stacked above the header paragraphs, centered in a
     * fixed theme width.
     */
    @Composable
    private fun ClosedHeader(
        projection: RecentProjection
    ) {
        val s = CuentoTheme.dimensions.recentProjection
        Column(
            modifier = Modifier
                .width(s.headerWidth)
                .testTag(tag = "RECENT_PROJECTION_CLOSED_HEADER"),
            verticalArrangement = Arrangement.spacedBy(space = s.headerSpacing),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // No thumbnail means only the paragraphs show; the image always uses the default
            // source and transform, with no tint.
            projection.thumbnail?.let { imageData ->
                imageData.Thumbnail(
                    Modifier
                        .size(size = s.closedImageSize),
                    ImageSource.Default,
                    ImageSource.Transform.Default
                )
            }
            RenderParagraphs(
                paragraphs = projection.headerParagraphs
            )
        }
    }

    /**
     * Header for projected entries: thumbnail beside the header paragraphs in the same fixed width
     * as the closed header.
     */
    @Composable
    private fun ProjectedHeader(
        projection: RecentProjection
    ) {
        val s = CuentoTheme.dimensions.recentProjection

        Row(
            modifier = Modifier
                .width(s.headerWidth)
                .testTag(tag = "RECENT_PROJECTION_PROJECTED_HEADER"),
            horizontalArrangement = Arrangement.spacedBy(s.headerSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            projection.thumbnail?.let { imageData ->
                val imageSource = imageData.imageSource ?: ImageSource.Default
                // When the thumbnail has no image source, the transform is null while the source
                // falls back to ImageSource.Default.
                val transform = imageData.imageSource?.toTransform(null)
                // The projection's tint applies only here; without it Color.Unspecified is passed.
                val tintColor = projection.imageTint?.toComposeColor() ?: Color.Unspecified
                imageData.Thumbnail(
                    Modifier
                        .size(size = s.projectedImageSize),
                    imageSource,
                    transform,
                    ImageOptions(tint = tintColor)
                )
            }
            RenderParagraphs(
                paragraphs = projection.headerParagraphs,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        }
    }

    /**
     * Stacks label paragraphs top-to-bottom with a theme minimum height per paragraph; an empty
     * list renders an empty column.
     */
    @Composable
    private fun RenderParagraphs(
        paragraphs: List<LabelData>,
        modifier: Modifier = Modifier
    ) {
        val s = CuentoTheme.dimensions.recentProjection
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Every paragraph shares the injected text style and image resource providers.
            paragraphs.forEach { paragraph ->
                CuentoParagraph(
                    paragraph = paragraph,
                    textStyleProvider = textStyleProvider,
                    imageResourceIdProvider = imageResourceIdProvider,
                    minHeight = s.paragraphMinHeight
                )
            }
        }
    }

    /**
     * Shows how long ago the projection was made, or nothing when there is no date.
     */
    @Composable
    private fun ProjectionDate(
        projection: RecentProjection
    ) {
        projection.date?.let { dateString ->
            val timestamp = DateHelper.dateFormat(DatePattern.UTC).parse(dateString)?.time ?: return
            val cs = CuentoTheme.colors.recentProjection
            val now = DateHelper.currentTime()
            // The span is rounded to whole minutes and abbreviated; it is computed only when this
            // composes, so the text does not advance on its own.
            val relativeTime = DateUtils.getRelativeTimeSpanString(
                timestamp,
                now,
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE
            ).toString()
            // Projections made less than nine minutes ago use the highlight color
            val textColor = if (now - timestamp < 540_000L) {
                // Example: a timestamp 300000 ms before now is under 540000, so the highlight
                // color is used regardless of any per-projection date color.
                cs.recentDate
            } else {
                // Older projections use their own date color, falling back to the theme date
                // color.
                projection.dateColor?.toComposeColor() ?: cs.date
            }
            CuentoText(
                Modifier
                    .testTag(tag = "RECENT_PROJECTION_DATE"),
                relativeTime,
                CuentoTextStyle(textStyleProvider.styleFor(projection.dateStyle)),
                textColor
            )
        }
    }

    /**
     * Collapsible header row; the whole row is clickable and reports taps through onClick, leaving
     * state ownership with the caller.
     */
    @Composable
    private fun NotYetProjectedSection(
        notYetProjected: NotYetProjected,
        expanded: Boolean,
        onClick: () -> Unit
    ) {
        val s = CuentoTheme.dimensions.recentProjection.notYetProjected
        val cs = CuentoTheme.colors.recentProjection.notYetProjected
        val backgroundColor = notYetProjected.backgroundColor?.toComposeColor() ?: cs.background
        // Null paragraphs fall back to one localized label in the theme label style; an empty but
        // non-null list stays empty and shows no label.
        val labelDataList =
            notYetProjected.paragraphs
                ?: listOf(LabelData(stringHelper.getString(R.string.not_yet_projected), s.labelStyle))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(s.sectionHeight)
                .background(backgroundColor)
                .clickable(onClick = onClick)
                .padding(s.sectionPadding)
                .testTag(tag = "RECENT_PROJECTION_NOT_YET_PROJECTED_SECTION"),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            RenderParagraphs(
                paragraphs = labelDataList,
                modifier = Modifier
                    .weight(weight = 1f)
            )
            // Icon reflects the flag passed in, so it stays in sync with the overlay the parent
            // shows.
            val vector = if (expanded) R.drawable.ic_expanded else R.drawable.ic_collapsed
            Icon(
                imageVector = ImageVector.vectorResource(id = vector),
                contentDescription = "",
                modifier = Modifier.size(size = s.iconSize),
                tint = cs.iconTint
            )

        }
    }

    /**
     * The overlay: a shadowed panel holding a grid of tappable tiles, one per entry.
     */
    @Composable
    private fun NotYetProjectedExpandedSection(
        notYetProjected: NotYetProjected,
        handleAction: (String) -> Unit
    ) {
        val style = CuentoTheme.dimensions.recentProjection.notYetProjected
        val cs = CuentoTheme.colors.recentProjection.notYetProjected
        val backgroundColor = notYetProjected.backgroundColor?.toComposeColor() ?: cs.background
        val tileBackground = notYetProjected.tileColor?.toComposeColor() ?: cs.tileBackground
        // Null entries become an empty list, matching the zero item count given to Grid, so every
        // index the grid passes is within range.
        val entries = notYetProjected.entries ?: emptyList()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(elevation = style.shadowElevation)
                .background(color = backgroundColor)
                .testTag("RECENT_PROJECTION_NOT_YET_PROJECTED_EXPANDED_SECTION"),
            contentAlignment = Alignment.TopStart
        ) {
            // The column count, padding and spacing come from the theme; with zero entries the
            // grid composes no rows and only the padded panel shows.
            Grid(
                style.columnCount,
                notYetProjected.entries?.size ?: 0,
                Modifier.padding(style.gridPadding),
                style.gridSpacing
            ) { index ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = style.tileMinHeight)
                        .clip(style.tileShape)
                        .background(tileBackground)
                        .clickable {
                            // Each tile opens its own entry's link; entries without a URL ignore
                            // the tap.
                            entries[index].entity.link?.url?.let(handleAction)
                        }
                        .padding(paddingValues = style.tilePadding),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Tile paragraphs use no minimum height, unlike RenderParagraphs.
                    entries[index].paragraphs.forEach { paragraph ->
                        CuentoParagraph(
                            paragraph = paragraph,
                            textStyleProvider = textStyleProvider,
                            imageResourceIdProvider = imageResourceIdProvider
                        )
                    }
                }
            }
        }
    }

}

/**
 * Lays out itemCount cells in rows of equal-width columns and calls content with each cell's flat
 * index; columns must be positive, since zero makes the mod and division throw.
 */
@Composable
fun Grid(
    columns: Int,
    itemCount: Int,
    modifier: Modifier = Modifier,
    contentSpacing: Dp,
    content: @Composable (position: Int) -> Unit
) {
    // Round up so a partially filled last row is still shown
    val rows = if (itemCount.mod(columns) > 0) itemCount / columns + 1 else itemCount / columns
    // Rows and cells share the same spacing, so horizontal and vertical gaps match.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(contentSpacing)
    ) {
        // Example: 7 items in 3 columns give 3 rows, starting at indices 0, 3 and 6.
        for (row in 0 until rows) {
            // Cells are filled row by row, so index equals row times columns plus column.
            val rowStartIndex = row * columns
            Row(
                horizontalArrangement = Arrangement.spacedBy(contentSpacing),
                verticalAlignment = Alignment.Top,
            ) {
                for (column in 0 until columns) {
                    // In the last row of the example, cells 6, 7 and 8 are computed but only 6 is
                    // below itemCount.
                    val cellIndex = rowStartIndex + column
                    // Every cell takes weight 1f, so all columns share the width equally even in a
                    // partly filled row.
                    Box(
                        modifier = Modifier.fillMaxWidth(1f).weight(1f),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Cells past the end stay as empty boxes, keeping the filled cells the
                        // same width as in full rows.
                        if (cellIndex < itemCount) {
                            content(cellIndex)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a centered text button from a group card section's footer and reports taps as a
 * ClickEvent.
 */
@Composable
fun RecentProjectionsFooter(groupCardSection: ComponentImage, actionHandler: (CardAction.ClickEvent) -> Unit) {
    val textStyle = CuentoTheme.textStyles.recentProjections()
    val colorStyle = CuentoTheme.buttonColorStyles.recentProjections()
    // Only the first inline of the footer is used; any further inlines are ignored.
    val inline = groupCardSection.footer()?.inlines()?.firstOrNull()
    val title = inline?.title()
    // With no footer, no inlines or no title, nothing at all is composed.
    if (inline != null && title != null) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {

            // The title text and the footer button text style are wrapped into a text-button
            // config.
            val buttonStyle = com.evtetec.cuento.compose.components.ButtonText(
                title,
                textStyle.footer().button()
            ).run {
                CuentoButtonConfig.Text(this)
            }

            // Containers stay unspecified and content uses one footer color for both enabled and
            // disabled states, so the button looks the same either way.
            val colors = ButtonDefaults.buttonColors(
                containerColor = Color.Unspecified,
                contentColor = colorStyle.footerButton(),
                disabledContainerColor = Color.Unspecified,
                disabledContentColor = colorStyle.footerButton()
            )

            val shape = ButtonDefaults.textShape

            // The lambda is rebuilt only when the title, handler or inline changes; each tap sends
            // the title and the inline's URL as a URI.
            val onClick = remember(title, actionHandler, inline) {
                { actionHandler(CardAction.ClickEvent(title, inline.url().toUri())) }
            }

            CuentoButton(
                config = buttonStyle,
                colors = colors,
                shape = shape,
                elevation = null,
                onClick = onClick
            )
        }
    }
}
