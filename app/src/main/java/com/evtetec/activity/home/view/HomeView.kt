/*
 * Drives the home screen: a bottom navigation bar whose items mirror the state's tabs and a view
 * pager fed by the pager adapter, plus a settings button and a popup anchored to the bar. Each
 * render builds the tabs once, moves the checked item and pager to the selected index, and shows
 * the popup after layout. It posts TabSelectedEvent when the selection changes. Taps on the bar
 * move the pager, reroute back presses to the chosen fragment's relay and emit HomeIntent values.
 * Three fields carry state between renders: the last view state, a flag saying the first tab
 * selection was posted (kept in saved state), and the open popup.
 */
package com.evtetec.activity.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.savedstate.SavedStateRegistry
import com.evtetec.activity.databinding.ActivityHomeBinding
import com.evtetec.activity.home.model.TabIcon.ResourceTabIcon
import com.evtetec.activity.home.model.TabItem
import com.evtetec.activity.home.telemetry.TabReselectedEvent
import com.evtetec.activity.home.telemetry.TabSelectedEvent
import com.evtetec.activity.home.viewmodel.DefaultViewState
import com.evtetec.activity.home.viewmodel.PopupViewState
import com.evtetec.activity.home.viewmodel.PopupViewState.ShownPopupViewState
import com.evtetec.courier.Courier
import com.evtetec.cuento.eventdispatch.DispatchedEventNode
import com.evtetec.extension.findComponent
import com.evtetec.helper.activity.ActivityHelper
import com.evtetec.helper.app.DrawableHelper
import com.evtetec.helper.app.LayoutHelper
import com.evtetec.mvi.MviEvent
import com.evtetec.mvi.relay.ChildRelay
import com.evtetec.mvi.relay.Relay
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.relay.TabReselected
import com.evtetec.activity.home.view.TabSelected
import com.evtetec.mvi.view.MviView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable

class HomeView(
    private val drawableHelper: DrawableHelper,
    private val pagerAdapter: PagerAdapter,
    private val backPressedDispatcher: DispatchedEventNode.SingleChild<Relay>,
    private val courier: Courier,
    private val homeConfiguration: HomeConfiguration,
    private val activityHelper: ActivityHelper,
    private val layoutHelper: LayoutHelper,
    savedStateRegistry: SavedStateRegistry,
    exceptionHandler: (Throwable) -> Unit
) : MviView<ActivityHomeBinding, HomeIntent, DefaultViewState>(
    savedStateRegistry,
    homeViewDefaults(),
    exceptionHandler
) {

    override val viewBindingFactory: (LayoutInflater, ViewGroup?, Boolean) -> ActivityHomeBinding =
        ActivityHomeBinding::inflate

    /**
     * Kept so the next render can tell whether the selected index changed.
     */
    private var lastViewState: DefaultViewState? = null

    /**
     * Set once a TabSelectedEvent has been posted, so the first selection is reported only once,
     * even across recreation.
     */
    private var initialTabSelectionNotified = false

    /**
     * Non-null while a popup is on screen; blocks a second popup until the dismiss listener clears
     * it.
     */
    private var shownTabPopup: TabPopup? = null

    /**
     * Only settings-button clicks are streamed here; tab selection intents are emitted directly
     * from onNavItemSelected.
     */
    override fun intentSources(): List<Observable<HomeIntent>> = listOf(
        binding.settingsFAB.clicks()
            .map<HomeIntent> { HomeIntent.SettingsClicked }
    )

    override fun setupListeners() {
        super.setupListeners()
        binding.homeBottomNavigation.setOnItemSelectedListener {
            onNavItemSelected(it)
        }
        binding.homeBottomNavigation.setOnItemReselectedListener {
            onNavItemReselected(it)
        }
    }

    override fun saveState(): Bundle = bundleOf(
        ".home.InitialTabSelectionNotified" to initialTabSelectionNotified
    )

    private fun restoreState(savedState: Bundle?) {
        savedState?.let { bundle ->
            bundle.getBoolean(".home.InitialTabSelectionNotified").takeIf { it }?.let {
                initialTabSelectionNotified = true
            }
        }
    }

    private fun findFragmentByItem(
        adapter: PagerAdapter,
        menuItem: MenuItem
    ): Fragment? {
        return findFragmentWhere(adapter) {
            it.itemId == menuItem.itemId
        }
    }

    private fun findFragmentWhere(
        adapter: PagerAdapter,
        predicate: (MenuItem) -> Boolean
    ): Fragment? {
        // Menu position, not item id; -1 when no item matches, which maps to null.
        val index = binding.homeBottomNavigation.menu
            .children
            .indexOfFirst(predicate)
        return if (index < 0) null else adapter.getFragment(index)
    }

    private fun indexOfMenuItem(
        bottomNavigation: BottomNavigationView,
        menuItem: MenuItem
    ): Int? {
        val index = bottomNavigation.menu
            .children
            .indexOfFirst { it.itemId == menuItem.itemId }
        return if (index <= -1) null else index
    }

    private fun Fragment.fragmentInterceptsEvent(
        event: MviEvent
    ): Boolean {
        // A missing RelayInterceptor gives null, which the comparison turns into false.
        return findComponent(RelayInterceptor::class) {
            it.matcher().matches(event)
        } == true
    }

    override fun render(viewState: DefaultViewState, savedState: Bundle?) {
        binding.settingsFAB.apply {
            // Hidden when the selected index is outside the tab list, since getOrNull then yields
            // null.
            isVisible = viewState.tabs
                .getOrNull(viewState.selectedIndex)
                ?.hasSettings() == true
        }
        bindTabs(viewState)
        syncSelectedTab(viewState)
        binding.root.doOnLayout {
            showPopup(
                binding.homeBottomNavigation,
                viewState.popupViewState,
                binding.root
            )
        }
        // Restored before the check below, so a recreated screen does not post the initial
        // selection again.
        restoreState(savedState)
        val previousViewState = lastViewState
        // Example: first render at index 0 posts for tab 0; a later render at 2 after 0 posts
        // again; a repeat at 2 posts nothing. An out-of-range index posts nothing and leaves the
        // flag false.
        if (!initialTabSelectionNotified ||
            previousViewState != null && previousViewState.selectedIndex != viewState.selectedIndex
        ) {
            viewState.tabs.getOrNull(viewState.selectedIndex)?.let { selectedTab ->
                courier.post(TabSelectedEvent(selectedTab))
                initialTabSelectionNotified = true
            }
        }
        lastViewState = viewState
    }

    private fun syncSelectedTab(viewState: DefaultViewState) {
        val count = viewState.tabs.size
        // Example: with three tabs, a selectedIndex of 3 skips syncing entirely.
        if (viewState.selectedIndex in 0 until count) {
            val selectedTabIndex = getSelectedTabIndex()
            if (selectedTabIndex != viewState.selectedIndex) {
                binding.homeBottomNavigation.menu.getItem(selectedTabIndex)
                    .apply { isChecked = false }
                val menuItem = binding.homeBottomNavigation.menu
                    .getItem(viewState.selectedIndex)
                    .apply { isChecked = true }
                // Does the same pager and back-press work as a tap, but emits no TabSelected
                // intent.
                updateSelectedTab(menuItem, viewState.selectedIndex)
            }
        }
    }

    private fun getSelectedTabIndex(): Int {
        return binding.homeBottomNavigation.menu
            .children
            .indexOfFirst { it.isChecked }
    }

    private fun bindTabs(viewState: DefaultViewState) {
        // Tabs are added only while the menu is empty, so later states with
        // different tabs do not rebuild the menu or the adapter.
        if (binding.homeBottomNavigation.menu.size() == 0 && viewState.tabs.isNotEmpty()) {
            populateTabs(
                binding.homeBottomNavigation,
                viewState.tabs
            )
            val viewPager = binding.homeViewPager
            // Tabs are handed to the adapter before it is attached to the pager.
            pagerAdapter.setTabs(viewState.tabs)
            viewPager.adapter = pagerAdapter
            if (homeConfiguration.isTablet) {
                // A null tint list leaves the tab icons in their own colors.
                binding.homeBottomNavigation.itemIconTintList = null
            }
        }
    }

    private fun populateTabs(
        bottomNavigation: BottomNavigationView,
        tabs: List<TabItem>
    ) = tabs.forEachIndexed { index, tab ->
        bottomNavigation.menu.add(0, index, index, tab.label).apply {
            // Only a ResourceTabIcon is resolved to a drawable here.
            when (val tabIcon = tab.icon) {
                is ResourceTabIcon -> icon = drawableHelper.getDrawable(tabIcon.resId)
            }
        }
    }

    /**
     * Returning true lets the bar mark the item selected; an item not found in the menu returns
     * false.
     */
    private fun onNavItemSelected(menuItem: MenuItem): Boolean {
        return indexOfMenuItem(
            bottomNavigation = binding.homeBottomNavigation,
            menuItem = menuItem
        )?.let { itemIdx ->
            val selectedTab = pagerAdapter.tabs[menuItem.itemId]
            updateSelectedTab(menuItem, itemIdx)
            emit(HomeIntent.TabSelected(selectedTab))
            true
        } == true
    }

    /**
     * Reselection is reported only when the tab's fragment has an interceptor matching
     * TabReselected; otherwise nothing happens.
     */
    private fun onNavItemReselected(menuItem: MenuItem) {
        findFragmentByItem(
            adapter = pagerAdapter,
            menuItem = menuItem
        )?.let { fragment ->
            if (fragment.fragmentInterceptsEvent(TabReselected)) {
                val selectedTab = pagerAdapter.tabs[menuItem.itemId]
                courier.post(TabReselectedEvent(selectedTab))
            }
        }
    }

    /**
     * Routes back presses to the selected fragment's ChildRelay event node, bound to that
     * fragment's lifecycle. It detaches when the fragment has none, so back presses do not reach
     * the previous tab. If no fragment is found, the dispatcher is left as it was.
     */
    private fun updateSelectedTab(
        menuItem: MenuItem,
        selectedTabIndex: Int
    ) {
        findFragmentByItem(pagerAdapter, menuItem)?.let { fragment ->
            // The fragment is told about the selection; whether it intercepts does not matter here
            fragment.fragmentInterceptsEvent(TabSelected)
            val relayEventNode = fragment
                .findComponent(ChildRelay::class) { relay -> relay.eventNode() }
            if (relayEventNode != null) {
                backPressedDispatcher.attach(relayEventNode, fragment.lifecycle)
            } else {
                backPressedDispatcher.detach()
            }
        }
        // false switches pages without a scroll animation.
        binding.homeViewPager
            .setCurrentItem(selectedTabIndex, false)
    }

    private fun showPopup(
        bottomNavigation: BottomNavigationView,
        popupViewState: PopupViewState,
        root: ViewGroup
    ) {
        // A non-shown popup state does not dismiss a popup that is already open.
        if (popupViewState is ShownPopupViewState && shownTabPopup == null) {
            val tabPopup = TabPopup(
                context = activityHelper.context,
                anchorView = bottomNavigation,
                layoutHelper = layoutHelper
            )
            shownTabPopup = tabPopup
            // Clearing the reference lets a later shown state open a new popup; the intent reports
            // the dismissal.
            tabPopup.setOnDismissListener {
                this@HomeView.shownTabPopup = null
                emit(HomeIntent.PopupDismissed)
            }
            tabPopup.show(
                popupViewState = popupViewState,
                root = root
            )
        }
    }
}
