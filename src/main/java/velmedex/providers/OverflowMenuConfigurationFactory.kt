package velmedex.providers

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import card.CardAction
import card.CardComponent2
import card.CardComponentData
import card.CardOverflowItems
import card.CardUris
import card.DefaultUris
import configuration.ClickConfiguration
import configuration.IconConfiguration
import configuration.LayoutModifier
import configuration.PlaybackRootView
import icon.IconComponent
import layout.ColorConfiguration
import layout.ContentAlignment
import layout.Dimension
import layout.Orientation
import layout.Padding
import layout.PlaybackAccessibility
import layout.SizeConfiguration
import layout.WeightConfiguration
import layout.WidthRange
import locals.WebViewLocal
import menu.OverflowMenu
import menu.OverflowMenuItemFilter
import overflow.OverflowMenuConfiguration
import overflow.OverflowMenuState
import stack.CardDimens
import stack.toContainerItem
import stack.toContentItem
import app.label.LabelStyleConfiguration
import text.TextComponent
import text.TextStyleConfiguration
import text.TextValue
import theme.ThemeConfiguration
import windowsize.WindowSizeLocal

/**
 * Builds [OverflowMenuConfiguration] for card overflow menus: the trigger icon, the dropdown
 * with one row per menu item and the dispatch of item clicks to [actionHandler].
 *
 * Items whose host matches one of the save uris toggle the card's saved state; items whose host
 * matches the privacy settings uri get a uri built from the card data; all other items open
 * their own uri.
 */
class OverflowMenuConfigurationFactory(
    private val themeConfiguration: ThemeConfiguration,
    private val abcImageResourceIdProvider: my.ImageResourceIdProvider,
    /**
     * Dispatcher for [CardAction] instances emitted from overflow menu item clicks.
     */
    private val actionHandler: (CardAction) -> Unit,
) {

    // region Public API

    /**
     * Builds the overflow menu button configuration.
     *
     * @param componentData The card's component data used to resolve per-component settings and
     *   saved-items actions.
     * @param menuItems The overflow menu items to display. By default the items are extracted from
     *   `componentData.component` (when it is a [CardComponent2.Body.OverflowMenu]).
     * @param padding Padding to apply around the overflow icon.
     * @param iconConfiguration The icon for the overflow trigger button. Defaults to the shared
     *   "overflow" icon with the theme's default icon color.
     * @param fallbackIconResId Icon used for items whose own icon cannot be resolved, or null.
     * @param onDropdownOpenChanged Callback invoked when the dropdown expands or collapses.
     * @return A fully-populated [OverflowMenuConfiguration], or null if there are no menu items to display.
     */
    @Composable
    fun create(
        componentData: CardComponentData,
        menuItems: List<OverflowMenu.Item> =
            (componentData.component as? CardComponent2.Body.OverflowMenu)
                ?.let { CardOverflowItems.itemsOf(it) } ?: emptyList(),
        padding: Padding = Padding(),
        iconConfiguration: IconComponent = defaultIconConfiguration(padding),
        fallbackIconResId: Int? = null,
        onDropdownOpenChanged: (Boolean) -> Unit = {},
    ): OverflowMenuConfiguration? {
        val filteredItems = OverflowMenuItemFilter.filter(menuItems)

        // The filter runs before this check, so a list whose items are all filtered out also
        // yields null, not an empty dropdown.
        if (filteredItems.isEmpty()) {
            return null
        }

        // One state object is shared by the menu and every row, so a row click can dismiss the
        // dropdown through its onDismiss.
        val foundationState = remember { OverflowMenuState() }
        // The menu counts as WebView when either the composition local or the component data says
        // so; rows repeat this check with the same inputs.
        val isWebView = WebViewLocal.localIsWebView().current || WebViewChecks.isWebView(componentData)

        // Rows are built only from the filtered items, in their filtered order.
        val dropdownContent = buildDropdownContent(filteredItems, componentData, fallbackIconResId, foundationState)

        return OverflowMenuConfiguration(
            iconConfiguration = iconConfiguration,
            dropdownContent = dropdownContent,
            contentColor = getContentColor(isWebView),
            contentConfiguration = PlaybackAccessibility(),
            state = foundationState,
            onExpandedChanged = onDropdownOpenChanged,
        )
    }

    /**
     * Default overflow icon used when the caller does not supply one.
     */
    @Composable
    fun defaultIconConfiguration(
        padding: Padding = Padding()
    ): IconComponent = IconComponent(
        modifierConfiguration = PlaybackRootView(
            modifier = LayoutModifier(padding = padding),
        ),
        iconConfiguration = IconConfiguration(
            iconResId = ui.DrawableRes.icon_overflow_menu,
            iconColorConfiguration = ColorConfiguration.Solid(themeConfiguration.colors.iconTint),
        ),
    )

    // endregion

    // region Building blocks

    @Composable
    private fun buildDropdownContent(
        menuItems: List<OverflowMenu.Item>,
        componentData: CardComponentData,
        fallbackIconResId: Int?,
        foundationState: OverflowMenuState,
    ): CardDimens = CardDimens(
        orientationConfiguration = Orientation.VERTICAL,
        alignmentConfiguration = ContentAlignment.TOP_START,
        itemContentsConfigurations = menuItems.map { item ->
            buildMenuItem(
                item = item,
                componentData = componentData,
                fallbackIconResId = fallbackIconResId,
                foundationState = foundationState,
            ).toContainerItem()
        }
    )

    @Composable
    private fun buildMenuItem(
        item: OverflowMenu.Item,
        componentData: CardComponentData,
        fallbackIconResId: Int?,
        foundationState: OverflowMenuState,
    ): CardDimens {
        val isWebView = WebViewLocal.localIsWebView().current || WebViewChecks.isWebView(componentData)
        // An item matching a save host takes precedence over a privacy match when the action is
        // dispatched.
        val isSaved = isKnownHost(item)
        val isPrivacy = isPrivacyHost(item)

        // For save items, the label and icon mirror the saved state read during composition: a
        // saved card shows "unsaved" with the saved icon, an unsaved card shows "save" with the
        // save icon.
        val label = resolveLabel(item, isSaved, componentData)
        val iconResId = resolveIcon(item, isSaved, componentData, fallbackIconResId)

        return CardDimens(
            modifierConfiguration = PlaybackRootView(
                modifier = LayoutModifier(
                    contentPadding = Padding(12f, 12f, 8f, 8f)
                ),
                onClick = ClickConfiguration(
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = {
                        foundationState.onDismiss?.invoke()
                        dispatchAction(
                            item = item,
                            isSaved = isSaved,
                            isPrivacy = isPrivacy,
                            componentData = componentData,
                        )
                    }
                )
            ),
            orientationConfiguration = Orientation.HORIZONTAL,
            alignmentConfiguration = ContentAlignment.CENTER,
            itemContentsConfigurations = listOf(
                // Label
                TextComponent(
                    modifierConfiguration = PlaybackRootView(
                        modifier = LayoutModifier(
                            sizeConfiguration = SizeConfiguration.Bounded(
                                widthRange = WidthRange(minWidth = 112.dp, maxWidth = 280.dp)
                            ),
                            alignment = ContentAlignment.CENTER
                        ),
                        accessibility = PlaybackAccessibility(
                            contentDescription = "overflowMenuItemLabel",
                        )
                    ),
                    textConfiguration = TextValue(label),
                    styleConfiguration = LabelStyleConfiguration(
                        colorConfiguration = ColorConfiguration.Solid(getLabelColor(isWebView)),
                        textStyleConfiguration = TextStyleConfiguration.Fixed(
                            getTextStyle(WindowSizeLocal.localWindowWidthSizeClass().current)
                        )
                    )
                ).toContentItem(weight = WeightConfiguration.Fill),

                // Icon
                IconComponent(
                    modifierConfiguration = PlaybackRootView(
                        modifier = LayoutModifier(
                            sizeConfiguration = SizeConfiguration.Fixed(
                                width = Dimension(20f),
                                height = Dimension(20f)
                            ),
                            alignment = ContentAlignment.CENTER
                        ),
                        accessibility = PlaybackAccessibility(
                            contentDescription = "overflowMenuItemIcon",
                        )
                    ),
                    iconConfiguration = IconConfiguration(
                        iconResId = iconResId,
                        iconColorConfiguration = ColorConfiguration.Solid(getIconColor(isWebView))
                    )
                ).toContentItem(alignment = ContentAlignment.CENTER)
            )
        )
    }

    // endregion

    // region Host-forked dispatch

    private fun dispatchAction(
        item: OverflowMenu.Item,
        isSaved: Boolean,
        isPrivacy: Boolean,
        componentData: CardComponentData,
    ) {
        // The event label is always the item title, or "" when it is null, even when the target
        // uri is replaced below.
        val itemOverflow = item.title ?: ""
        val targetUrl = if (isSaved) {
            // The saved state is read again at click time, and the toggle uri requests the
            // opposite state, so each click flips it.
            val isCurrentlySaved = CardUris.isSaved(componentData)

            CardUris.saveToggleUri(
                componentData = componentData,
                save = !isCurrentlySaved
            )
        } else {
            // For privacy items, the title becomes the module (possibly null) and the uri path
            // becomes the feature, with "" when the path is null.
            if (isPrivacy) {
                val moduleOverflow = item.title
                val featureOverflow = item.uri.path

                CardUris.privacyUri(
                    componentData = componentData,
                    moduleOverflow = moduleOverflow,
                    featureOverflow = featureOverflow ?: ""
                )
            } else {
                // Items that match neither host open their own uri unchanged.
                item.uri
            }
        }

        // Every branch ends in the same OpenUri action; only the url differs.
        actionHandler(
            CardAction(
                actionType = CardAction.OpenUri(
                    eventOverflow = itemOverflow,
                    url = targetUrl,
                ),
                componentData = componentData,
            )
        )
    }

    // True when the item's host is one of the save uris' hosts.
    private fun isKnownHost(item: OverflowMenu.Item): Boolean {
        val url = item.uri
        val host = url.host

        // The match uses the host alone, so any path or query on a save, saved or saved-list uri
        // still counts as a save toggle.
        return host == DefaultUris.saveUri().host ||
            host == DefaultUris.savedUri().host ||
            host == DefaultUris.savedListUri().host
    }

    /**
     * Like the save check, this compares only the host and ignores the path, which is passed on as
     * the feature.
     */
    private fun isPrivacyHost(item: OverflowMenu.Item): Boolean {
        return item.uri.host == DefaultUris.privacySettingsUri().host
    }

    // endregion

    // region Themed helpers

    @Composable
    private fun resolveLabel(
        item: OverflowMenu.Item,
        isSaved: Boolean,
        componentData: CardComponentData,
    ): String = if (isSaved) {
        // This reads the same saved state as resolveIcon, so the label and icon of one row agree.
        val isCurrentlySaved = CardUris.isSaved(componentData)

        if (isCurrentlySaved) {
            stringResource(ui.StringRes.unsaved)
        } else {
            stringResource(ui.StringRes.save)
        }
    } else {
        item.title ?: ""
    }

    /**
     * Resolves the icon resource for an overflow menu item.
     *
     * Save-toggle items use the saved or unsaved icon; other items use the resource resolved for
     * the item's icon name, falling back to [fallbackIconResId].
     *
     * @param item The overflow menu item
     * @param isSaved Whether this is a saved-state known host
     * @param componentData The component data for saved-state resolution
     * @param fallbackIconResId Icon used when the item's own icon cannot be resolved
     * @return The resolved icon resource ID, or null if no icon can be determined
     */
    private fun resolveIcon(
        item: OverflowMenu.Item,
        isSaved: Boolean,
        componentData: CardComponentData,
        fallbackIconResId: Int?,
    ): Int? = if (isSaved) {
        val isCurrentlySaved = CardUris.isSaved(componentData)

        if (isCurrentlySaved) {
            ui.DrawableRes.icon_saved
        } else {
            ui.DrawableRes.icon_save
        }
    } else {
        // The fallback is used when iconName is null or the lookup gives null; since the fallback
        // may itself be null, the result can be null.
        item.iconName?.let { iconResId ->
            abcImageResourceIdProvider.imageResourceId(iconResId)
        } ?: fallbackIconResId
    }

    /**
     * In WebView the colors are swapped: the dropdown uses inverseSurface and its rows draw on it
     * with surface, while otherwise the dropdown uses surface and rows use onSurface.
     */
    private fun getContentColor(isWebView: Boolean): Color = if (isWebView) {
        themeConfiguration.colors.inverseSurface
    } else {
        themeConfiguration.colors.surface
    }

    private fun getLabelColor(isWebView: Boolean): Color = if (isWebView) {
        themeConfiguration.colors.surface
    } else {
        themeConfiguration.colors.onSurface
    }

    private fun getIconColor(isWebView: Boolean): Color = if (isWebView) {
        themeConfiguration.colors.surface
    } else {
        themeConfiguration.colors.onSurface
    }

    /**
     * The item text style comes from the theme's styles for the current window width class, so it
     * can change when the window is resized.
     */
    private fun getTextStyle(
        windowWidthSizeClass: WindowWidthSizeClass
    ): TextStyle = themeConfiguration.textStyles(
        windowSizeClass = windowWidthSizeClass
    ).overflowMenuItem

    // endregion
}
