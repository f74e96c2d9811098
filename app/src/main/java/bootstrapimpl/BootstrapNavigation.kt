/*
 * Decides where the app goes when the bootstrap exits, and gives the deep link navigation factory
 * a default name.
 */
package bootstrapimpl

import android.content.SharedPreferences
import bootstrapapi.BootstrapOnExitNavigationFunctionFactory
import com.evtetec.navigation.ActivityArguments
import com.evtetec.velmedex.application.injection.NavigatorSubcomponent
import com.evtetec.velmedex.bootstrap.AbcBootstrapOnExitNavigationFunctionFactory
import io.reactivex.Single

/** The welcome screen until onboarding is done, where onboarding is on; else Home. */
class DefaultBootstrapOnExitNavigationFunctionFactory(
    private val sharedPreferences: SharedPreferences,
    private val activityNavigatorSubcomponent: NavigatorSubcomponent,
    private val shouldShowWelcomeScreen: Boolean
) : BootstrapOnExitNavigationFunctionFactory {
    /**
     * The flag is fixed at construction, so each factory instance always takes the same branch.
     */
    override fun create(): Single<() -> Unit> =
        if (shouldShowWelcomeScreen) {
            // Hands the whole decision, shared preferences included, to the Abc factory.
            AbcBootstrapOnExitNavigationFunctionFactory(sharedPreferences, activityNavigatorSubcomponent).create()
        } else {
            // The emitted function navigates to Home only when it is invoked, not when the Single
            // emits.
            Single.just { activityNavigatorSubcomponent.homeNavigator().navigate(ActivityArguments.Home()) }
        }
}

typealias DefaultDeepLinkNavigationFunctionFactory = com.evtetec.velmedex.bootstrap.AbcDeeplinkNavigationFunctionFactory
