/*
 * Renders an election's key-races card in Compose: a header with an info icon that toggles a
 * tooltip, a row of column labels, then one row per race with its own labels and a stacked balance
 * bar, or an empty-state panel when there are no races. Bind reads the theme's key-races style and
 * color scheme and passes them to the card-level KeyRaces. That function first measures text to
 * size each value column, then lays out the header, the column labels and the race list. The same
 * list of column widths goes to the top labels and to every race's labels, so each value column
 * right-aligns under its heading. Header click events are wrapped with the component data into a
 * CardAction and sent to the injected handler.
 */
package com.evtetec.cuento.compose.velmedex.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import com.evtetec.cuento.compose.abc.R
import com.evtetec.cuento.compose.velmedex.components.paragraph.CuentoParagraph
import com.evtetec.cuento.compose.velmedex.components.providers.toColor
import com.evtetec.cuento.compose.velmedex.theme.custom.CuentoTheme
import com.evtetec.cuento.compose.velmedex.theme.styles.ColorScheme
import com.evtetec.cuento.compose.velmedex.theme.styles.KeyRacesStyle
import com.evtetec.cuento.compose.helper.thenIfNotNull
import com.evtetec.cuento.compose.stackedBar.StackedBar
import com.evtetec.model.velmedex.elections.Election
import com.evtetec.model.velmedex.elections.ElectionEmptyState
import com.evtetec.model.velmedex.elections.KeyRace
import com.evtetec.model.core.LabelData
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.cards.compose.ComponentBinder2
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider
import com.evtetec.practical.provider.TextStyleProvider
import com.evtetec.ui.image.compose.CuentoImage
import kotlin.math.max

/**
 * Binds ComponentData of an Election to UI. Its own state is only the three injected
 * collaborators; per-card UI state lives in remembered state inside Header.
 */
@Stable
class KeyRacesBinder(
    private val actionHandler: (CardAction) -> Unit,
    private val textStyleProvider: TextStyleProvider,
    private val imageResourceIdProvider: ImageResourceIdProvider
) : ComponentBinder2<Election> {

    /**
     * Returns the laid-out size in pixels of a single-style string. It uses a remembered
     * TextMeasurer, so it must be called from composition.
     */
    @Composable
    private fun measureTextSize(
        text: String,
        style: TextStyle = TextStyle.Default
    ): IntSize = rememberTextMeasurer().measure(text = AnnotatedString(text = text), style = style).size

    /**
     * Measures three labels, each in the text style that the provider resolves for its own style
     * key, and returns the largest pixel width. For example, widths of 40, 30 and 32 give 40.
     */
    @Composable
    private fun maxWidthOfParagraphs(
        firstLabel: LabelData,
        secondLabel: LabelData,
        thirdLabel: LabelData,
        textStyleProvider: TextStyleProvider
    ): Int {
        val firstTextStyle = textStyleProvider.textStyle(firstLabel.style())
        val firstWidth = measureTextSize(firstLabel.text(), firstTextStyle).width
        val secondTextStyle = textStyleProvider.textStyle(secondLabel.style())
        val secondWidth = measureTextSize(secondLabel.text(), secondTextStyle).width
        val thirdTextStyle = textStyleProvider.textStyle(thirdLabel.style())
        val thirdWidth = measureTextSize(thirdLabel.text(), thirdTextStyle).width
        // Nesting max gives the widest of the three; equal widths need no special handling.
        return max(firstWidth, max(secondWidth, thirdWidth))
    }

    /**
     * The [index] is the position of a column subheader in [labels]; the entry at the same
     * position in the first two races is measured as well.
     * */
    @Composable
    private fun maxColumnWidthAtIndex(
        index: Int,
        labels: List<LabelData>,
        races: List<KeyRace>,
        textStyleProvider: TextStyleProvider
    ): Int = maxWidthOfParagraphs(
        firstLabel = labels[index],
        // The widest of the column label and the same column of the first two races is taken:
        // label0 label1 label2
        // race0_0 race0_1 race0_2
        // race1_0 race1_1 race1_2
        // A missing race is measured as an empty label.
        secondLabel = if (races.isNotEmpty()) races[0].labels()[index] else LabelData(""),
        thirdLabel = if (races.size > 1) races[1].labels()[index] else LabelData(""),
        textStyleProvider = textStyleProvider
    )

    /**
     * Draws the title row with the info icon at the far end, and below it a row that holds the
     * tooltip only while it is open. The two remembered flags are local to this call site, so the
     * tooltip state does not survive leaving composition.
     */
    @Composable
    private fun Header(
        component: Election,
        componentData: ComponentData<Election>,
        colorScheme: ColorScheme,
        abcKeyRacesStyle: KeyRacesStyle
    ) {
        // Stores whether or not the info tooltip icon should be able to respond to click events.
        var iconClickEnabled by remember { mutableStateOf(value = true) }

        // Stores whether the info tooltip should be displayed and dismissed.
        var isTooltipVisible by remember { mutableStateOf(value = false) }

        // SpaceBetween pushes the rendered header to the start and the info icon to the end of the
        // full-width row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Any click event from the rendered header becomes a CardAction carrying this card's
            // componentData before it reaches actionHandler.
            renderHeader(
                header = component.header(),
                textStyleProvider = textStyleProvider,
                imageResourceIdProvider = imageResourceIdProvider,
            ) { clickEvent -> actionHandler(CardAction(clickEvent, componentData)) }

            // A dedicated interaction source with a null indication makes the icon clickable
            // without any ripple. A tap flips isTooltipVisible, so a second tap closes an open
            // tooltip.
            val interactionSource = remember { MutableInteractionSource() }
            Box(modifier = Modifier
                .testTag(tag = "tooltipInfoIcon")
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = iconClickEnabled,
                ) { isTooltipVisible = !isTooltipVisible },
                contentAlignment = Alignment.TopStart) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_info),
                    contentDescription = null,
                    modifier = Modifier.padding(abcKeyRacesStyle.iconPadding()),
                    tint = colorScheme.iconTint()
                )
            }
        }
        // The tooltip sits in its own row under the title, so opening it pushes the rest of the
        // card down rather than overlaying it.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // This branch also drives iconClickEnabled: the dismiss callback disables the icon,
            // and the next composition that sees the tooltip hidden takes the else branch and
            // enables it again.
            if (isTooltipVisible) {
                Tooltip(
                    paragraph = component.header().tooltip(),
                    textStyleProvider = textStyleProvider,
                    imageResourceIdProvider = imageResourceIdProvider,
                    tooltipStyle = abcKeyRacesStyle.tooltipStyle()
                ) {
                    // Closing here and disabling the icon happen in the same callback, so the icon
                    // stays inactive until the recomposition triggered by the hidden tooltip.
                    isTooltipVisible = false
                    // Disable the icon until the info tooltip is dismissed.
                    iconClickEnabled = false
                }
            } else {
                // Enable the icon click events after it has been disabled and the
                // info tooltip is dismissed.
                iconClickEnabled = true
            }
        }
    }

    /**
     * Lays out one label row. texts[0] sits at the start, and the remaining labels sit in a
     * right-anchored row. texts must hold at least one entry. maxColumnWidth[i] sizes texts[i +
     * 1].
     */
    @Composable
    private fun Subheaders(
        texts: List<LabelData>,
        maxColumnWidth: List<Dp>,
        abcKeyRacesStyle: KeyRacesStyle,
        modifier: Modifier = Modifier
    ) = Box(
        modifier = modifier
            .fillMaxWidth()
            .testTag(tag = "keyRacesSubHeader")
    ) {
        // First key text label
        CuentoParagraph(
            paragraph = texts[0],
            modifier = Modifier.padding(abcKeyRacesStyle.labelPadding()),
            textStyleProvider = textStyleProvider,
            imageResourceIdProvider = imageResourceIdProvider,
        )

        // Aligning the row to CenterEnd keeps the value columns flush with the right edge whatever
        // the first label's width is. A long first label can therefore overlap them.
        Row(
            horizontalArrangement = Arrangement.spacedBy(
                space = abcKeyRacesStyle.spacing(),
                alignment = Alignment.Start
            ),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            // Column labels after the first one, each sized to its measured column width.
            texts.drop(n = 1).forEachIndexed { index, paragraph ->
                var labelModifier: Modifier = Modifier
                // A label with no matching width keeps its natural width. Without this guard, more
                // labels than widths would index past the list.
                if (index < maxColumnWidth.size) {
                    // With a fixed width plus wrapContentWidth(End), text narrower than the column
                    // is right-aligned inside it. This lines up values across rows.
                    labelModifier = labelModifier.width(width = maxColumnWidth[index])
                }
                CuentoParagraph(
                    paragraph = paragraph,
                    modifier = labelModifier.wrapContentWidth(align = Alignment.End),
                    textStyleProvider = textStyleProvider,
                    imageResourceIdProvider = imageResourceIdProvider,
                )
            }
        }
    }

    /**
     * Draws one race: its optional portrait, then its labels above a stacked bar built from its
     * balance items. It uses the card-wide column widths so its values line up with the top
     * labels.
     */
    @Composable
    private fun KeyRaces(
        race: KeyRace,
        maxColumnWidthDp: List<Dp>,
        colorScheme: ColorScheme,
        abcKeyRacesStyle: KeyRacesStyle
    ) {
        // The bar items are derived once per composition from the race's balance entries.
        val balanceOfPowerBars = race.balance().items().toBalanceOfPowerBars()
        // A race-specific color overrides the scheme's default race background; only a null color
        // falls back.
        val backgroundColor = race.backgroundColor()?.toColor() ?: colorScheme.raceBackground()
        Row(
            modifier = Modifier
                .background(
                    color = backgroundColor,
                    shape = abcKeyRacesStyle.shape()
                )
                .padding(all = abcKeyRacesStyle.spacing()),
            horizontalArrangement = Arrangement.spacedBy(
                abcKeyRacesStyle.spacing(),
                Alignment.Start
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image is optional; without one, the column takes the full row width after
            // padding.
            race.image()?.let {
                // The aspect ratio may be null. In that case no aspectRatio modifier is applied,
                // and the height follows the image content.
                val aspectRatio = it.aspectRatio()
                CuentoImage(
                    resource = it.source(),
                    modifier = Modifier
                        .width(abcKeyRacesStyle.imageWidth())
                        .padding(abcKeyRacesStyle.imagePadding())
                        .clip(CircleShape)
                        .thenIfNotNull(aspectRatio?.aspectRatio) { Modifier.aspectRatio(it) }
                )
            }

            // Stacks the race's label row directly over its balance bar.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A race's labels go through the same Subheaders as the card labels, so they get
                // the same start label and right-aligned columns.
                Subheaders(
                    texts = race.labels(),
                    maxColumnWidth = maxColumnWidthDp,
                    abcKeyRacesStyle = abcKeyRacesStyle
                )
                // The bar fills the column's width at the style's bar height and animates its
                // segments.
                StackedBar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(abcKeyRacesStyle.barHeight()),
                    items = balanceOfPowerBars,
                    animate = true
                )
            }
        }
    }

    /**
     * Shown when the election has no races but does have an empty state: a centered message on a
     * box whose height follows from the full width and the style's aspect ratio.
     */
    @Composable
    private fun EmptyState(
        emptyState: ElectionEmptyState,
        colorScheme: ColorScheme,
        abcKeyRacesStyle: KeyRacesStyle
    ) {
        // aspectRatio takes width over height. For example, aspectWidth 16 and aspectHeight 9 make
        // a 320dp-wide box 180dp tall.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(abcKeyRacesStyle.aspectWidth() / abcKeyRacesStyle.aspectHeight())
                .background(
                    emptyState.backgroundColor()?.toColor() ?: colorScheme.emptyStateBackground(),
                    abcKeyRacesStyle.shape()
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CuentoParagraph(
                paragraph = emptyState.message(),
                textStyleProvider = textStyleProvider,
                imageResourceIdProvider = imageResourceIdProvider
            )
        }
    }

    /**
     * Emits one race row per race into the caller's Column, then the optional footer paragraph.
     * The card-level KeyRaces calls it only after checking that races is non-empty.
     */
    @Composable
    private fun KeyRacesBinder.KeyRacesTable(
        component: Election,
        maxColumnWidthDp: List<Dp>,
        colorScheme: ColorScheme,
        keyRacesStyle: KeyRacesStyle
    ) {
        // A null race list emits no rows; the footer below is still drawn if present.
        component.races()?.forEach { race ->
            KeyRaces(
                race = race,
                maxColumnWidthDp = maxColumnWidthDp,
                colorScheme = colorScheme,
                abcKeyRacesStyle = keyRacesStyle,
            )
        }

        // key_races footnote
        component.footer()?.let { footer ->
            CuentoParagraph(
                paragraph = footer,
                textStyleProvider = textStyleProvider,
                imageResourceIdProvider = imageResourceIdProvider
            )
        }
    }

    /**
     * Builds the whole card. It computes column widths first, because both the top labels and
     * every race row need the same list.
     */
    @Composable
    private fun KeyRaces(
        componentData: ComponentData<Election>,
        colorScheme: ColorScheme,
        abcKeyRacesStyle: KeyRacesStyle
    ) {
        // The races are read once. This same reference decides both whether to measure and whether
        // to draw the table or the empty state.
        val election = componentData.component
        val maxColumnWidthsPx = mutableListOf<Int>()
        val races = election.races()
        // Measuring needs at least one race. Also, each of the first two races must have at least
        // as many labels as the election's label list, because maxColumnWidthAtIndex indexes them
        // at the same positions.
        races?.let {
            // With three labels, the loop runs for indices 0 and 1 and measures columns 1 and 2.
            // This yields two widths, which match Subheaders' drop(1) indexing.
            if (races.isNotEmpty()) {
                // Measure the widest entry of every column after the first label.
                election.labels().drop(1).forEachIndexed { index, _ ->
                    maxColumnWidthsPx.add(
                        maxColumnWidthAtIndex(
                            index = index + 1,
                            labels = election.labels(),
                            races = races,
                            textStyleProvider = textStyleProvider
                        )
                    )
                }
            }
        }
        // Measured pixels become dp at the current density; for example, 40px at density 2.0 is
        // 20dp.
        val maxColumnWidthDp = if (maxColumnWidthsPx.isNotEmpty()) {
            // Convert a List of Pixel values to a list of DP values
            maxColumnWidthsPx.map { with(receiver = LocalDensity.current) { it.toDp() } }
        } else {
            // Falls back to the style's fixed widths when nothing was measured. That happens when
            // races are null or empty, or when the election has only one label.
            abcKeyRacesStyle.columnWidths()
        }
        // The outer column applies the style's content padding once, around header, labels, and
        // races alike.
        Column(
            modifier = Modifier.padding(abcKeyRacesStyle.contentPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header gets componentData as well as the election, so its click events can be
            // reported as CardActions.
            Header(
                component = election,
                componentData = componentData,
                colorScheme = colorScheme,
                abcKeyRacesStyle = abcKeyRacesStyle
            )

            // Uses the bar height as the vertical gap between header and labels, so the gap scales
            // with that style value.
            Spacer(
                modifier = Modifier.height(height = abcKeyRacesStyle.barHeight())
            )
            // The top labels use the same widths as the race rows, so each heading sits above its
            // values. Only these get the extra subheader padding.
            Subheaders(
                texts = election.labels(),
                maxColumnWidth = maxColumnWidthDp,
                abcKeyRacesStyle = abcKeyRacesStyle,
                modifier = Modifier.padding(abcKeyRacesStyle.subheaderPadding())
            )
            // The inner column holds either the race table or the empty state, directly under the
            // labels.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The same null-or-empty test as the measuring step, so the table is drawn only
                // when widths were measured.
                if (races.isNullOrEmpty().not()) {
                    KeyRacesTable(
                        component = election,
                        maxColumnWidthDp = maxColumnWidthDp,
                        colorScheme = colorScheme,
                        keyRacesStyle = abcKeyRacesStyle
                    )
                } else {
                    // With no races and no empty state, nothing is drawn below the labels.
                    election.emptyState()?.let { emptyState ->
                        EmptyState(emptyState, colorScheme, abcKeyRacesStyle)
                    }
                }
            }
        }
    }

    /**
     * Entry point from the card framework. It resolves theme values here, so the private
     * composables take style and colors as parameters instead of reading the theme.
     */
    @Composable
    override fun Bind(
        componentData: ComponentData<Election>
    ) {
        // The key-races style supplies every dimension, shape, and padding used below, including
        // the fallback column widths.
        val keyRacesStyle = CuentoTheme.styles().keyRacesStyle()
        val colorScheme = CuentoTheme.colors().colorScheme()
        KeyRaces(
            componentData = componentData,
            colorScheme = colorScheme,
            abcKeyRacesStyle = keyRacesStyle
        )
    }
}
