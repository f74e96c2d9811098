/*
 * Builds the home screen's pager adapter and its HomeView. createPagerAdapter binds a PagerAdapter
 * to the fragment manager passed in. provideView hands its arguments to HomeView and takes only
 * the configuration from HomeDependencies.
 */
package com.evtetec.activity.home.injection

import androidx.fragment.app.FragmentManager
import androidx.savedstate.SavedStateRegistry
import com.evtetec.activity.home.view.HomeView
import com.evtetec.activity.home.view.PagerAdapter
import com.evtetec.courier.Courier
import com.evtetec.cuento.eventdispatch.DispatchedEventNode
import com.evtetec.helper.activity.ActivityHelper
import com.evtetec.helper.app.DrawableHelper
import com.evtetec.helper.app.LayoutHelper
import com.evtetec.mvi.relay.Relay

class HomeViewModule {

    fun createPagerAdapter(fragmentManager: FragmentManager): PagerAdapter =
        PagerAdapter(fragmentManager)

    /**
     * Arguments reach HomeView in constructor order. The exception handler is wrapped so that each
     * error arrives with HomeView's class name as its first argument.
     */
    fun provideView(
        drawableHelper: DrawableHelper,
        pagerAdapter: PagerAdapter,
        backPressedDispatcher: DispatchedEventNode.SingleChild<Relay>,
        courier: Courier,
        homeDependencies: HomeDependencies,
        activityHelper: ActivityHelper,
        layoutHelper: LayoutHelper,
        savedStateRegistry: SavedStateRegistry,
        exceptionHandler: (String, Throwable) -> Unit
    ) = HomeView(
        drawableHelper,
        pagerAdapter,
        backPressedDispatcher,
        courier,
        homeDependencies.configuration,
        activityHelper,
        layoutHelper,
        savedStateRegistry,
        { exceptionHandler("${HomeView::class.java.name}", it) },
    )
}
