/*
 * Builds the Taboola display ad binder source and the scroll state provider it depends on. The
 * provider follows whichever lazy list or grid scroller is current in
 * LocalLazyContainerScrollStateProviders. The binder source bundles that provider with the
 * publisher id and telemetry into a TaboolaProviderConfig, and takes the player config store from
 * ApplicationComponent and the activity's lifecycleScope.
 */
package app.injection

import adsupport.LazyScrollStateProvider
import adsupport.TaboolaProviderConfig
import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import lists.LazyScroller
import lists.LocalLazyContainerScrollStateProviders
import taboola.TaboolaDisplayAdBinderSource

class TaboolaAdModule {

    fun provideLazyListStateProvider(): LazyScrollStateProvider = object : LazyScrollStateProvider() {

        // Resolves the scroll state of the enclosing lazy list or grid.
        override val state: ScrollableState
            // A @Composable getter can only be read during composition, where the composition
            // local exists. Any scroller other than a list or grid throws IllegalStateException
            // through error().
            @Composable
            get() = when (val scroller = qf0.h0_2.M0(LocalLazyContainerScrollStateProviders.current).scroller()) {
                is LazyScroller.LazyListScroller -> scroller.listState
                is LazyScroller.LazyGridScroller -> scroller.gridState
                else -> error("No lazy scroll state provided!")
            }
    }

    /**
     * lifecycleScope is cancelled when the activity is destroyed, so any work the binder source
     * launches in it ends with that activity.
     */
    fun provideTaboolaDisplayAdBinder(
        application: Application,
        serviceSubcomponent: ApplicationComponent,
        activity: AppCompatActivity,
        publisherId: String,
        telemetrySubcomponent: TelemetrySubComponent,
        lazyListStateProvider: LazyScrollStateProvider
    ): TaboolaDisplayAdBinderSource = TaboolaDisplayAdBinderSource(
        context = application,
        taboolaProviderConfig = TaboolaProviderConfig(
            publisherId,
            lazyListStateProvider,
            telemetrySubcomponent.telemetry()
        ),
        playerConfigStore = serviceSubcomponent.playerConfigStore(),
        handler = activity.lifecycleScope
    )
}
