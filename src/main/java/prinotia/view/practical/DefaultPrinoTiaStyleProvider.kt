/*
 * Builds the default PrinoTia style tree out of theme values, string resources and the feed
 * configuration. provideStyle is the entry point: it calls one builder for each part (root,
 * empty-filter state, empty state, action bar, new-updates pill, information dialog) and wraps the
 * results in a PrinoTiaStyle. Each builder nests PlaybackRootView, Label and IconConfiguration
 * values, and several of them reuse createActionBarButton, createEmptyTitleLabel and
 * createEmptyDescriptionLabel. Builders that read CoreUiTheme, CuentoTheme or stringResource are
 * @Composable, so they run only during composition, while createDivider and countSelected are
 * plain functions. The only held state is the constructor's emptyFeedConfiguration, and the
 * selected-filter count is remembered per filter list.
 */
package prinotia.view.practical

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import prinotia.R
import prinotia.view.selectedItemsText
import feedconfig.ComponentFeedConfiguration
import style.Background
import style.PlaybackAccessibility
import style.PlaybackAlignment
import style.PlaybackBorder
import style.PlaybackPadding
import style.PlaybackShape
import style.SizeConstraint
import style.SizeValue
import style.WidthRange
import theme.ColorPalette
import theme.ColorScheme
import theme.CoreUiTheme
import cuento.CuentoTheme
import filter.FilterItem
import playback.PlaybackBackground
import playback.PlaybackIcon
import playback.PlaybackLayout
import playback.PlaybackRootView
import emptyfeed.config.EmptyFeedConfiguration
import button.ActionBarItem
import icon.IconConfiguration
import updates.NewUpdatesButtonConfiguration
import updates.NewUpdatesButtonContent
import app.label.LabelOverflow
import app.label.LabelStyleConfiguration
import app.label.Label

/**
 * Provides default values for styling of PrinoTia UI.
 */
class DefaultPrinoTiaStyleProvider(
    private val emptyFeedConfiguration: EmptyFeedConfiguration
) : PrinoTiaStyleProvider {
    /**
     * Creates root PlaybackRootView.
     */
    @Composable
    fun rootConfiguration(): PlaybackRootView {
        // Uses a fixed size constraint with default arguments and paints the feed background color
        // read from CoreUiTheme, which is why this builder must run in composition.
        return PlaybackRootView(
            layout = PlaybackLayout(
                constraint = SizeConstraint.Fixed()
            ),
            background = PlaybackBackground(
                border = PlaybackBorder(
                    shape = Background(CoreUiTheme.colors.background.feed)
                )
            )
        )
    }

    /**
     * Creates divider that divides content from actionBar.
     */
    fun createDivider(colorScheme: ColorPalette): PlaybackRootView {
        // This is not composable because its color comes from the palette argument;
        // createActionbarStyle passes CoreUiTheme.colors.actionBar here. The layout asks for a
        // minimum width of 1.dp, and the identifier "actionBarDivider" is fixed.
        return PlaybackRootView(
            layout = PlaybackLayout(
                constraint = SizeConstraint.Fixed(
                    width = WidthRange(
                        min = 1.dp
                    )
                )
            ),
            background = PlaybackBackground(
                border = PlaybackBorder(
                    shape = Background(
                        color = colorScheme.divider
                    )
                )
            ),
            accessibility = PlaybackAccessibility(
                identifier = "actionBarDivider"
            )
        )
    }

    /**
     * Builds one action bar item from an optional icon, a text and an accessibility tag placed on
     * the item's root view. With the defaults (null icon, empty text) a caller can make an
     * icon-only item, as the display options dropdown does, or a text-only item, as the display
     * options button does. The icon gets 5f of end padding to keep it apart from the text.
     */
    @Composable
    fun createActionBarButton(
        @DrawableRes icon: Int? = null,
        text: String = "",
        accessibilityTag: String
    ): ActionBarItem {
        // The same Background value is used as the label text color and the icon background, so
        // the text and the icon always share the action bar tint.
        val color = Background(
            color = CoreUiTheme.colors.actionBar.button.tint
        )
        // The label carries no padding or accessibility of its own; the accessibility tag sits
        // only on rootConfiguration.
        return ActionBarItem(
            rootConfiguration = PlaybackRootView(
                accessibility = PlaybackAccessibility(
                    identifier = accessibilityTag
                )
            ),
            contentConfiguration = Label(
                content = Label.Content(
                    text = text
                ),
                labelStyleConfiguration = LabelStyleConfiguration(
                    textColor = color,
                    textStyle = LabelStyleConfiguration.TextStyleWrapper(
                        textStyle = CoreUiTheme.typography.actionBar.button.medium.textStyle
                    )
                )
            ),
            iconConfiguration = IconConfiguration(
                rootConfiguration = PlaybackRootView(
                    layout = PlaybackLayout(padding = PlaybackPadding(end = 5f))
                ),
                iconConfiguration = PlaybackIcon(
                    drawable = icon,
                    background = color
                )
            )
        )
    }

    /**
     * Creates configuration for actionBar.
     */
    @Composable
    fun createActionbarStyle(configuration: ComponentFeedConfiguration): ActionBarStyle {
        // This is passed to selectedLabelConfiguration as its ColorScheme argument, which reads
        // the selected label text style from it.
        val typography = CoreUiTheme.typography.actionBar
        // Shared by the selected-items label (text color) and the divider (divider color).
        val colors = CoreUiTheme.colors.actionBar
        // Used only as the top padding of the action bar root; the side padding is 20f.
        val spacing = 10f
        // The sort and view buttons take fixed icons and localized strings. The display options
        // dropdown takes its icon from configuration.displayOption, so when displayOption is null
        // it gets a null drawable and empty text. The filter button and the selected-items label
        // depend on the configuration's filters and selection.
        return ActionBarStyle(
            rootConfiguration = PlaybackRootView(
                layout = PlaybackLayout(
                    constraint = SizeConstraint.Fixed(),
                    padding = PlaybackPadding(
                        start = 20f,
                        end = 20f,
                        top = spacing
                    )
                ),
                accessibility = PlaybackAccessibility(
                    identifier = "actionBar"
                )
            ),
            displayOptionsButtonConfiguration = createActionBarButton(
                text = configuration.summary.text,
                accessibilityTag = "actionBarItem"
            ),
            selectLabelConfiguration = selectedLabelConfiguration(
                configuration,
                typography,
                colors
            ),
            filterButtonConfiguration = filterButtonConfiguration(configuration),
            sortButtonConfiguration = createActionBarButton(
                icon = R.drawable.icon_sort,
                text = stringResource(id = R.string.sort),
                accessibilityTag = "actionBarSort"
            ),
            selectButtonConfiguration = createActionBarButton(
                icon = R.drawable.icon_view_by,
                text = stringResource(id = R.string.view),
                accessibilityTag = "actionBarViewOptions"
            ),
            displayOptionsDropdownConfiguration = createActionBarButton(
                icon = configuration.displayOption?.icon,
                accessibilityTag = "actionBarDisplayOptionItem"
            ),
            dividerConfiguration = createDivider(
                colorScheme = colors
            )
        )
    }

    /**
     * Text style comes from the first theme argument (selectedLabel) and text color from the
     * second (label.text). Both are passed in by createActionbarStyle rather than read here.
     */
    @Composable
    fun selectedLabelConfiguration(
        configuration: ComponentFeedConfiguration,
        colorScheme: ColorScheme,
        colors: ColorPalette
    ): Label {
        // The text is derived from the configuration by the selectedItemsText extension.
        val text = configuration.selectedItemsText()
        // An empty text gives Label.Empty, so no padded blank label takes space in the action bar.
        return if (text.isEmpty()) {
            Label.Empty
        } else {
            // Uses padding of 20f on both sides and 14f above and below, with the fixed identifier
            // "actionBarSelectedItemsLabel".
            Label(
                rootConfiguration = PlaybackRootView(
                    layout = PlaybackLayout(
                        padding = PlaybackPadding(
                            start = 20f,
                            end = 20f,
                            top = 14f,
                            bottom = 14f
                        )
                    )
                ),
                accessibility = PlaybackAccessibility(
                    identifier = "actionBarSelectedItemsLabel"
                ),
                content = Label.Content(
                    text = text
                ),
                labelStyleConfiguration = LabelStyleConfiguration(
                    textStyle = LabelStyleConfiguration.TextStyleWrapper(
                        textStyle = colorScheme.selectedLabel.textStyle
                    ),
                    textColor = Background(
                        color = colors.label.text
                    )
                )
            )
        }
    }

    /**
     * The button text changes with how many filters are selected, counting into nested groups. The
     * icon and the tag stay the same.
     */
    @Composable
    fun filterButtonConfiguration(configuration: ComponentFeedConfiguration): ActionBarItem {
        // Keyed on configuration.filters, so the recursive count runs again only when the key
        // changes, not on every recomposition.
        val countSelectedFilters = remember(key1 = configuration.filters) {
            countSelected(configuration.filters)
        }
        // Zero selected gives the plain filter label. Otherwise the filters format string receives
        // the count; for example, 3 selected filters are passed as the format argument 3.
        val label = if (countSelectedFilters == 0) {
            stringResource(id = R.string.filter)
        } else {
            stringResource(id = R.string.filters, countSelectedFilters)
        }
        return createActionBarButton(
            text = label,
            icon = R.drawable.icon_filter,
            accessibilityTag = "actionBarFilters"
        )
    }

    /**
     * Counts selected filters, including the ones nested in groups.
     */
    fun countSelected(filters: List<FilterItem>): Int {
        // Starts from 0, so an empty list (or an empty group) contributes nothing.
        var count = 0
        // Each item adds its own contribution, and recursion depth equals the group nesting depth.
        for (item in filters) {
            // A group adds only the selected count of its children and is never counted itself,
            // while every leaf kind adds 1 when isSelected. For example, [selected Option,
            // Group[selected Toggle, unselected Selection], unselected Toggle] gives 1 + (1 + 0) +
            // 0 = 2. Because this when is used as an expression, the compiler requires every
            // listed kind to be covered.
            count += when (item) {
                is FilterItem.Group -> countSelected(item.children)
                is FilterItem.Option, is FilterItem.Toggle, is FilterItem.Selection -> if (item.isSelected) 1 else 0
            }
        }
        return count
    }

    /**
     * Creates EmptyState configuration without content.
     */
    @Composable
    fun createEmptyState(emptyFeedConfiguration: EmptyFeedConfiguration): EmptyState {
        // A null title falls back to the default empty-layout string, so the title label always
        // exists. A null description becomes Label.Empty inside createEmptyDescriptionLabel, and a
        // null icon is passed on as a null drawable.
        return EmptyState(
            iconConfiguration = iconConfiguration(
                icon = emptyFeedConfiguration.icon
            ),
            titleConfiguration = createEmptyTitleLabel(
                emptyFeedConfiguration.title
                    ?: stringResource(id = R.string.empty_layout_title_default),
                accessibilityTag = "emptyFeedTitle"
            ),
            descriptionConfiguration = createEmptyDescriptionLabel(
                text = emptyFeedConfiguration.description,
                accessibilityId = "emptyFeedDescription"
            ),
        )
    }

    /**
     * Creates label for displaying additional information when PrinoTia is empty.
     */
    @Composable
    fun createEmptyDescriptionLabel(
        text: String?,
        accessibilityId: String = "emptyFeedDescription"
    ): Label {
        // Only null is checked, so an empty string still produces a padded, styled label.
        return if (text == null) {
            Label.Empty
        } else {
            // Limited to a maximum width of 270.dp, with 20f side padding and 16f top padding
            // below the title. The text is centered through a LabelOverflow.Align entry and uses
            // the secondary empty-feed color.
            Label(
                rootConfiguration = PlaybackRootView(
                    layout = PlaybackLayout(
                        constraint = SizeConstraint.Width(
                            width = WidthRange(
                                max = 270.dp
                            )
                        ),
                        padding = PlaybackPadding(
                            start = 20f,
                            end = 20f,
                            top = 16f
                        )
                    )
                ),
                accessibility = PlaybackAccessibility(accessibilityId),
                content = Label.Content(
                    text = text
                ),
                labelStyleConfiguration = LabelStyleConfiguration(
                    textStyle = LabelStyleConfiguration.TextStyleWrapper(
                        textStyle = CoreUiTheme.typography.emptyFeed.regular.description.textStyle
                    ),
                    textColor = Background(
                        color = CoreUiTheme.colors.emptyFeed.secondary
                    ),
                    overflow = listOf(
                        LabelOverflow.Align(
                            textAlign = TextAlign.Center
                        )
                    )
                )
            )
        }
    }

    /**
     * Creates configuration for the title label displayed when PrinoTia is empty.
     */
    @Composable
    fun createEmptyTitleLabel(text: String, accessibilityTag: String = "emptyFeedTitle"): Label {
        // Always returns a real Label because the text is non-null. It uses a width constraint
        // with default arguments, 20f side padding, no vertical padding and the primary empty-feed
        // color, which is the same color that tints the empty-state icon.
        return Label(
            content = Label.Content(
                text = text
            ),
            labelStyleConfiguration = LabelStyleConfiguration(
                textColor = Background(
                    color = CoreUiTheme.colors.emptyFeed.primary
                ),
                textStyle = LabelStyleConfiguration.TextStyleWrapper(
                    textStyle = CoreUiTheme.typography.emptyFeed.regular.title.textStyle
                )
            ),
            rootConfiguration = PlaybackRootView(
                layout = PlaybackLayout(
                    constraint = SizeConstraint.Width(),
                    padding = PlaybackPadding(
                        start = 20f,
                        end = 20f
                    )
                )
            ),
            accessibility = PlaybackAccessibility(identifier = accessibilityTag)
        )
    }

    /**
     * Creates configuration for the icon displayed when PrinoTia is empty.
     */
    @Composable
    fun iconConfiguration(
        @DrawableRes icon: Int? = null
    ): IconConfiguration {
        // Sizes the icon at 44f by 44f and tints it with the primary empty-feed color. The
        // identifier is always "emptyFeedIcon", whatever the caller.
        return IconConfiguration(
            rootConfiguration = PlaybackRootView(
                layout = PlaybackLayout(
                    constraint = SizeConstraint.Dimensions(
                        width = SizeValue(44f),
                        height = SizeValue(44f)
                    )
                )
            ),
            iconConfiguration = PlaybackIcon(
                drawable = icon,
                background = Background(
                    color = CoreUiTheme.colors.emptyFeed.primary
                )
            ),
            accessibility = PlaybackAccessibility(identifier = "emptyFeedIcon")
        )
    }

    /**
     * Creates configuration for reset filters button.
     */
    @Composable
    fun createResetButtonConfiguration(): ActionBarItem {
        // Button colors and fonts both come from the primaryMediumInverse variant of CuentoTheme,
        // so the background and the text match that one button kind.
        val colorScheme = CuentoTheme.buttonColors.primaryMediumInverse
        // Besides the label text style, this supplies the corner shape used for the rounded
        // background.
        val font = CuentoTheme.buttonFonts.primaryMediumInverse
        // Requires at least 272.dp wide and 32.dp high, with 24f of top padding. Only the enabled
        // background and content colors are used, and no icon configuration is given, so the
        // button shows text only.
        return ActionBarItem(
            rootConfiguration = PlaybackRootView(
                layout = PlaybackLayout(
                    constraint = SizeConstraint.Width(
                        width = WidthRange(
                            min = 272.dp
                        ),
                        height = WidthRange(
                            min = 32.dp
                        )
                    ),
                    padding = PlaybackPadding(top = 24f)
                ),
                background = PlaybackBackground(
                    border = PlaybackBorder(
                        shape = Background(
                            color = colorScheme.background.enabled
                        )
                    ),
                    shapes = listOf(PlaybackShape.Rounded(font.shape))
                ),
                accessibility = PlaybackAccessibility("emptyFeedDueToFiltersResetFilters")
            ),
            contentConfiguration = Label(
                content = Label.Content(
                    text = stringResource(id = R.string.reset_filters)
                ),
                labelStyleConfiguration = LabelStyleConfiguration(
                    textStyle = LabelStyleConfiguration.TextStyleWrapper(
                        textStyle = font.label.textStyle
                    ),
                    textColor = Background(
                        color = colorScheme.content.enabled
                    )
                ),
                accessibility = PlaybackAccessibility(identifier = "cuentoButtonText")
            )
        )
    }

    /**
     * Creates configuration to display empty feed due to filters.
     */
    @Composable
    fun createEmptyFilterState(): EmptyFilterState {
        // Reuses the title and description builders with filter-specific strings and identifiers.
        // The description string is non-null, so it always produces a label, and the reset button
        // is added below.
        return EmptyFilterState(
            titleConfiguration = createEmptyTitleLabel(
                text = stringResource(id = R.string.no_filter_results_title),
                accessibilityTag = "emptyFeedDueToFiltersTitle"
            ),
            descriptionConfiguration = createEmptyDescriptionLabel(
                text = stringResource(id = R.string.no_filter_results_description),
                accessibilityId = "emptyFeedDueToFiltersDescription"
            ),
            resetButtonConfiguration = createResetButtonConfiguration()
        )
    }

    /**
     * Builds the centered pill that announces new updates, with an up-arrow icon followed by the
     * notification text.
     */
    @Composable
    fun createNewUpdatesButtonConfiguration(): NewUpdatesButtonConfiguration {
        // Filled background and filled content colors are used, for the pill body and the label
        // text.
        val colorScheme = CoreUiTheme.colors.newUpdatesButton
        // Despite coming from typography, this value supplies both the label text style and an
        // optional corner shape.
        val shapes = CoreUiTheme.typography.newUpdatesButton

        // When the shape is null the shapes list is empty, so the pill has no rounded shape.
        // Otherwise the list holds one Rounded entry. The root is fixed-size, centered and has 24f
        // of top padding.
        return NewUpdatesButtonConfiguration(
            content = NewUpdatesButtonContent(
                icon = IconConfiguration(
                    iconConfiguration = PlaybackIcon(
                        drawable = R.drawable.icon_pill_arrow_up
                    ),
                    accessibility = PlaybackAccessibility(identifier = "cuentoButtonIconStart")
                ),
                label = Label(
                    content = Label.Content(
                        stringResource(id = R.string.component_feed_new_updates_notification)
                    ),
                    labelStyleConfiguration = LabelStyleConfiguration(
                        textStyle = LabelStyleConfiguration.TextStyleWrapper(
                            textStyle = shapes.label.textStyle
                        ),
                        textColor = Background(
                            color = colorScheme.filled.content
                        )
                    ),
                    accessibility = PlaybackAccessibility("cuentoButtonText")
                )
            ),
            rootConfiguration = PlaybackRootView(
                layout = PlaybackLayout(
                    constraint = SizeConstraint.Fixed(),
                    padding = PlaybackPadding(top = 24f),
                    alignment = PlaybackAlignment.CENTER
                ),
                background = PlaybackBackground(
                    border = PlaybackBorder(
                        shape = Background(
                            color = colorScheme.filled.background
                        )
                    ),
                    shapes = shapes.shape?.let { listOf(PlaybackShape.Rounded(it)) }.orEmpty()
                ),
                accessibility = PlaybackAccessibility(
                    identifier = "newUpdatesPill"
                )
            )
        )
    }

    /**
     * Creates [PrinoTiaStyle] (styling parameters of PrinoTia).
     */
    @Composable
    override fun provideStyle(configuration: ComponentFeedConfiguration): PrinoTiaStyle {
        // Every call rebuilds all parts. The empty state always comes from the constructor's
        // emptyFeedConfiguration, the action bar from the configuration argument, and the
        // information dialog wraps the theme's color and typography groups directly.
        return PrinoTiaStyle(
            rootConfiguration = rootConfiguration(),
            emptyFilterState = createEmptyFilterState(),
            emptyState = createEmptyState(
                emptyFeedConfiguration = emptyFeedConfiguration
            ),
            actionBarStyle = createActionbarStyle(configuration),
            newUpdatesButtonConfiguration = createNewUpdatesButtonConfiguration(),
            informationDialogConfiguration = InformationDialog(
                colorScheme = CoreUiTheme.colors.informationDialog,
                informationDialogStyle = CoreUiTheme.typography.informationDialog
            )
        )
    }
}
