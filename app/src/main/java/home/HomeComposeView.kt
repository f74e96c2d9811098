/*
 * Renders the home screen as a bottom navigation bar of tabs over a navigation host, and keeps the
 * selected tab in the view state and the navigation back stack in step in both directions. A tap
 * on an item dispatches a selection or reselection event, and a state change then moves the
 * navigation controller to that tab's route. A destination change from the controller, such as a
 * back press, dispatches a selection event back into the state. Colours come from a style provider
 * chosen by the selected tab's theme, and the selected tab also sets the activity's requested
 * screen orientation.
 */
package home

import android.content.pm.ActivityInfo
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteColors
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteDefaults
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteItemColors
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScope
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteType
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import composeutil.FragmentContainer
import composeutil.LocalsProvider
import home2.PopupViewState as BottomPopupViewState
import home2.HomeViewState
import mvi.MviComposeView
import navsuite.NavigationSuite
import tab.Tab
import tab.TabIcon
import tab.TabOrientation
import tab.TabTheme

/**
 * Holds the fragment manager used to host fragment-based tabs and the provider that turns a
 * dark-mode flag into a ComposeStyle.
 */
internal class HomeComposeView(
    private val fragmentManager: FragmentManager,
    private val homeComposeViewStyleProvider: HomeComposeViewStyleProvider,
    exceptionHandler: (Throwable) -> Unit,
) : MviComposeView<HomeViewState>(exceptionHandler) {

    /**
     * Adds no wrapper around the content, so all colours on this screen come from the ComposeStyle
     * passed down from View.
     */
    @Composable
    override fun Theme(content: @Composable () -> Unit) {
        content()
    }

    override fun additionalViews(): List<Any> = emptyList()

    /**
     * Creates the NavHostController before the empty-tabs return, so the same remembered
     * controller is kept across compositions whether or not tabs are present.
     */
    @Composable
    override fun View(viewState: HomeViewState) {
        val navController = rememberNavController()

        // With no tabs there is nothing to render, and the index lookups below would fail on an
        // empty list.
        if (viewState.tabs.isEmpty()) return

        // The style depends on the theme of the currently selected tab
        val style = homeComposeViewStyleProvider.provide(isDarkMode(selectedTabTheme(viewState)))
        // The navigation host is composed first, so the controller has a graph before the effects
        // below read its current destination or register a listener on it.
        bottomNavigationView(navController, viewState, style)
        listenToSelectedTabChanges(viewState, navController)
        updateTabBasedOnSelectedDestination(viewState, navController)
        updateOrientationBasedOnSelectedTabChanges(viewState)
    }

    /**
     * Clamps only the upper bound: with 3 tabs and a selectedTabIndex of 5, the theme is read from
     * tab 2; a negative index is not clamped here.
     */
    private fun selectedTabTheme(viewState: HomeViewState): TabTheme {
        return viewState.tabs[viewState.selectedTabIndex.coerceAtMost(viewState.tabs.lastIndex)].theme
    }

    @Composable
    private fun isDarkMode(theme: TabTheme): Boolean {
        return when (theme) {
            TabTheme.FOLLOW_SYSTEM_SETTINGS -> isSystemInDarkTheme()
            TabTheme.DARK -> true
            TabTheme.LIGHT -> false
        }
    }

    /**
     * The layout type is fixed to a bottom navigation bar, so rail and drawer colours are supplied
     * only because the suite's colour APIs take them.
     */
    @Composable
    private fun bottomNavigationView(
        navController: NavHostController,
        viewState: HomeViewState,
        style: ComposeStyle,
    ) {
        val navigationItemColors = navigationSuiteItemColors(style)
        val navigationSuiteType = NavigationSuiteType.NavigationBar

        // Provided to descendants; it keeps its initial value
        val height by remember { mutableStateOf(0.dp) }
        CompositionLocalProvider(
            LocalsProvider provides height,
        ) {
            NavigationSuite(
                modifier = Modifier,
                containerColor = style.scaffold.containerColor,
                navigationSuiteColors = navigationSuiteColors(style),
                navigationSuiteItems = createNavigationItems(
                    viewState,
                    navigationItemColors,
                    style,
                ),
                layoutType = navigationSuiteType,
                showDivider = false,
                content = {
                    renderTabContent(Modifier, viewState, navController, style)
                },
            )
        }
    }

    /**
     * Returns a builder lambda that the navigation suite runs to add one item per tab, in list
     * order.
     */
    @Composable
    private fun createNavigationItems(
        viewState: HomeViewState,
        navigationItemColors: NavigationSuiteItemColors,
        style: ComposeStyle,
    ): NavigationSuiteScope.() -> Unit {
        return {
            viewState.tabs.forEachIndexed { index, tab ->
                item(
                    selected = index == viewState.selectedTabIndex,
                    onClick = { dispatchTabSelection(index, viewState, tab) },
                    icon = { renderTabIcon(tab, index == viewState.selectedTabIndex) },
                    label = {
                        Text(
                            text = tab.name,
                            style = style.tabItem.labelStyle,
                        )
                    },
                    modifier = Modifier
                        .testTag("${tab.name}_tab")
                        .semantics { testTagsAsResourceId = true },
                    colors = navigationItemColors,
                )
            }
        }
    }

    /**
     * Picks the event by comparing the tapped index with the current selection: tapping tab 1
     * while tab 1 is selected sends TabReselected, and tapping tab 2 sends TabSelected.
     */
    private fun dispatchTabSelection(
        index: Int,
        viewState: HomeViewState,
        tab: Tab,
    ) {
        if (index == viewState.selectedTabIndex) {
            dispatch(HomeViewEvent.TabReselected(tab))
        } else {
            dispatch(HomeViewEvent.TabSelected(tab))
        }
    }

    /**
     * A static icon ignores selection; a stateful icon swaps between its selected and unselected
     * drawable.
     */
    @Composable
    private fun renderTabIcon(tab: Tab, isSelected: Boolean) {
        when (val icon = tab.icon) {
            is TabIcon.Static -> Icon(
                painterResource(icon.resId),
                contentDescription = null,
            )
            is TabIcon.Stateful -> {
                val resourceId =
                    if (isSelected) {
                        icon.selectedResId
                    } else {
                        icon.unselectedResId
                    }
                Icon(
                    painterResource(resourceId),
                    contentDescription = null,
                )
            }
        }
    }

    @Composable
    private fun navigationSuiteColors(style: ComposeStyle): NavigationSuiteColors {
        return NavigationSuiteDefaults.colors(
            navigationBarContainerColor = style.navigationBar.containerColor,
            navigationRailContainerColor = style.navigationBar.containerColor,
            navigationDrawerContainerColor = style.navigationBar.containerColor,
        )
    }

    /**
     * Maps the same three tabItem colours onto bar, rail and drawer items; the drawer uses
     * indicatorColor as its selected container colour because drawer items have no separate
     * indicator colour.
     */
    @Composable
    private fun navigationSuiteItemColors(style: ComposeStyle): NavigationSuiteItemColors {
        val navigationBarItemColors = NavigationBarItemDefaults.colors(
            selectedIconColor = style.tabItem.selectedColor,
            selectedTextColor = style.tabItem.selectedColor,
            indicatorColor = style.tabItem.indicatorColor,
            unselectedIconColor = style.tabItem.unselectedColor,
            unselectedTextColor = style.tabItem.unselectedColor,
        )

        val navigationRailItemColors = NavigationRailItemDefaults.colors(
            selectedIconColor = style.tabItem.selectedColor,
            selectedTextColor = style.tabItem.selectedColor,
            indicatorColor = style.tabItem.indicatorColor,
            unselectedIconColor = style.tabItem.unselectedColor,
            unselectedTextColor = style.tabItem.unselectedColor,
        )

        val navigationDrawerItemColors = NavigationDrawerItemDefaults.colors(
            selectedContainerColor = style.tabItem.indicatorColor,
            selectedIconColor = style.tabItem.selectedColor,
            selectedTextColor = style.tabItem.selectedColor,
            unselectedIconColor = style.tabItem.unselectedColor,
            unselectedTextColor = style.tabItem.unselectedColor,
        )
        // NavigationSuiteDefaults.itemColors takes colours for each of the three layouts, even
        // though the layout here is fixed to a navigation bar.
        return NavigationSuiteDefaults.itemColors(
            navigationBarItemColors,
            navigationRailItemColors,
            navigationDrawerItemColors,
        )
    }

    @Composable
    private fun renderTabContent(
        modifier: Modifier,
        viewState: HomeViewState,
        navController: NavHostController,
        style: ComposeStyle,
    ) {
        if (viewState.tabs.isNotEmpty()) {
            // startDestination is remembered against the tabs list, so later selection changes do
            // not move the graph's start. coerceIn clamps both ends: with 3 tabs, -1 becomes 0 and
            // 7 becomes 2.
            NavHost(
                navController = navController,
                startDestination = remember(viewState.tabs) { viewState.tabs[viewState.selectedTabIndex.coerceIn(viewState.tabs.indices)].name },
                modifier = modifier.fillMaxSize(),
                enterTransition = {
                    fadeIn(animationSpec = tween(NAV_ANIM_DURATION))
                },
                exitTransition = {
                    fadeOut(animationSpec = tween(NAV_ANIM_DURATION))
                },
                builder = { registerTabRoutes(viewState.tabs, this) },
            )

            // The popup is composed after the NavHost, so it is drawn above the tab content.
            homeBottomPopup(viewState, style)
        }
    }

    @Composable
    private fun homeBottomPopup(viewState: HomeViewState, style: ComposeStyle) {
        val verticalsPopup = viewState.vertsPopupViewState
        val popup = viewState.popupViewState
        // The verticals popup takes precedence over the generic popup. It is shown only when the
        // style supplies a verticalsPopupStyle; otherwise the generic popup is used if it is
        // visible.
        if (verticalsPopup is BottomPopupViewState.Visible && style.verticalsPopupStyle != null) {
            VerticalsBottomPopup(
                style.verticalsPopupStyle,
                verticalsPopup.title,
                verticalsPopup.subtitle ?: "",
                verticalsPopup.anchorTabIndex,
                viewState.tabs.size,
                onClose = { dispatch(HomeViewEvent.VerticalsPopupClosed) },
            )
        } else if (popup is BottomPopupViewState.Visible) {
            BottomPopup(
                style.popupStyle,
                popup.title,
                popup.anchorTabIndex,
                viewState.tabs.size,
                popup.durationMillis,
                onClose = { dispatch(HomeViewEvent.PopupClosed) },
            )
        }
    }

    /**
     * Registers one composable route per tab, keyed by the tab name, so routes and tab names must
     * match for the navigation calls and the listener below to find a tab.
     */
    private fun NavGraphBuilder.registerTabRoutes(
        tabs: List<Tab>,
        scope: NavGraphBuilder,
    ) {
        tabs.forEach { tab ->
            scope.composable(tab.name) {
                when (tab.contentType) {
                    is Tab.Content.Compose -> tab.Content()
                    is Tab.Content.Fragment -> {
                        val modifier = Modifier.fillMaxSize()
                        FragmentContainer(
                            modifier = modifier,
                            fragmentManager = fragmentManager,
                            factory = { tab.fragmentFactory.invoke() },
                            fragmentId = tab.name,
                        )
                    }
                }
            }
        }
    }

    /**
     * The effect is keyed on the clamped index, so it runs again only when the selected tab
     * changes. The previous effect's onDispose first resets the orientation to unspecified, and
     * then the new tab's orientation is applied.
     */
    @Composable
    private fun updateOrientationBasedOnSelectedTabChanges(
        viewState: HomeViewState,
    ) {
        if (viewState.tabs.isEmpty()) return

        val activity = LocalActivity.current
        // Without a hosting activity there is nothing to set the orientation on.
        activity ?: return

        val selectedTabIndex = viewState.selectedTabIndex.coerceAtMost(viewState.tabs.lastIndex)
        val selectedTab = viewState.tabs[selectedTabIndex]
        DisposableEffect(selectedTabIndex) {
            activity.requestedOrientation = when (selectedTab.orientation) {
                TabOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                TabOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                TabOrientation.Unspecified -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            // Also runs when this composable leaves the composition, so the home screen does not
            // leave its tab's orientation locked.
            onDispose {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    /**
     * Moves the navigation controller to the selected tab whenever the selected index changes.
     */
    @Composable
    private fun listenToSelectedTabChanges(
        viewState: HomeViewState,
        navController: NavHostController,
    ) {
        if (viewState.tabs.isEmpty()) return

        val selectedTabIndex = viewState.selectedTabIndex.coerceAtMost(viewState.tabs.lastIndex)
        val selectedTab = viewState.tabs[selectedTabIndex]
        // Keyed on the index only: if the tabs list changes while the index stays the same, this
        // does not run again.
        LaunchedEffect(selectedTabIndex) {
            val currentDestination = navController.currentDestination
            // A null destination means the graph has no current entry yet. A matching route means
            // the controller is already there, which happens when the change started in the
            // listener below, so no second navigation is made.
            if (currentDestination != null && currentDestination.route != selectedTab.name) {
                // Pops up to the graph's start while saving state, reuses the top entry if it is
                // already this route, and restores any saved state for the target. Each tab
                // therefore keeps its own back stack across switches.
                navController.navigate(selectedTab.name) {
                    popUpTo(navController.graph.findStartDestination().id) {
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
    }

    /**
     * Turns navigation changes into state changes. If a back press moves the controller from "B"
     * to "A", the listener finds A's index and dispatches TabSelected(A). The state update then
     * reaches listenToSelectedTabChanges, which sees that the route already matches and does not
     * navigate.
     */
    @Composable
    private fun updateTabBasedOnSelectedDestination(viewState: HomeViewState, navController: NavHostController) {
        // Lets the listener read the latest view state without being registered again on every
        // recomposition.
        val currentState by rememberUpdatedState(viewState)
        // The listener is registered again only when the tabs list changes, and onDispose removes
        // the old one so that only one listener is attached at a time.
        DisposableEffect(currentState.tabs) {
            val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                val tabs = currentState.tabs
                // A route that matches no tab gives -1, and the check below then dispatches
                // nothing.
                val targetTabIndex = tabs.indexOfFirst { it.name == destination.route }
                // Skipping the current index keeps a tap from dispatching TabSelected twice: once
                // from the click, and again when the navigation it triggers arrives here.
                if (targetTabIndex >= 0 &&
                    targetTabIndex < tabs.size &&
                    targetTabIndex != currentState.selectedTabIndex
                ) {
                    dispatch(HomeViewEvent.TabSelected(tabs[targetTabIndex]))
                }
            }
            navController.addOnDestinationChangedListener(listener)
            onDispose {
                navController.removeOnDestinationChangedListener(listener)
            }
        }
    }

    private companion object {
        /**
         * Duration in milliseconds of the fade-in and fade-out used when switching between tab
         * routes.
         */
        private const val NAV_ANIM_DURATION = 250
    }
}
