/*
 * Supplies the default pieces the bootstrap flow is built from: splash animation events, the
 * update-manager factory, on-exit and deep-link navigation factories, a deep-link URI resolver and
 * a fallback navigation to home. Every provider builds a new object on each call and the module
 * keeps no fields. The resolver feeds the deep-link navigation factory, which takes the
 * DeepLinkUriFactory that provideDeepLinkResolver returns.
 */
package app.bootstrap

import android.content.SharedPreferences
import app.injection.ApplicationComponent
import app.injection.TelemetrySubComponent
import bootstrapapi.BootstrapOnExitNavigationFunctionFactory
import bootstrapapi.BootstrapSplashAnimationEvents
import bootstrapapi.DefaultBootstrapSplashAnimationEvents
import bootstrapimpl.DefaultBootstrapOnExitNavigationFunctionFactory
import bootstrapimpl.DefaultDeepLinkNavigationFunctionFactory
import com.evtetec.velmedex.application.injection.NavigatorSubcomponent
import deeplinking.DeepLinkFactory
import deeplinknavigation.DeepLinkNavigationFunctionFactory
import deeplinkuri.DeepLinkUriFactory
import com.evtetec.navigation.ActivityArguments as Destination
import strings.StringHelper
import uriproviders.FallbackDeepLinkUriProvider
import uriproviders.StringDeepLinkUriProvider
import uriproviders.WebDeepLinkUriProvider
import versioncheck.AppGoogleUpdateManagerFactory
import versioncheck.DefaultAppGoogleUpdateManagerFactory

class BootstrapModule {


    fun provideSplashAnimationEvents(): BootstrapSplashAnimationEvents {
        return DefaultBootstrapSplashAnimationEvents()
    }

    fun provideAppUpdateManagerFactory(): AppGoogleUpdateManagerFactory {
        return DefaultAppGoogleUpdateManagerFactory()
    }

    fun provideBootstrapOnExitNavigationFactory(
        sharedPreferences: SharedPreferences,
        shouldShowWelcomeScreen: Boolean,
        activityNavigatorSubcomponent: NavigatorSubcomponent,
    ): BootstrapOnExitNavigationFunctionFactory {
        // The constructor takes the navigator before the welcome-screen flag, the reverse of this
        // method's parameter order.
        return DefaultBootstrapOnExitNavigationFunctionFactory(sharedPreferences, activityNavigatorSubcomponent, shouldShowWelcomeScreen)
    }

    fun provideDefaultNavigation(activityNavigatorSubcomponent: NavigatorSubcomponent): () -> Unit {
        // Returns a lambda, so nothing navigates until the caller invokes it, and each invocation
        // navigates to home again.
        return { navigateToHome(activityNavigatorSubcomponent) }
    }

    fun provideDeepLinkResolver(stringHelper: StringHelper, subcomponent: ApplicationComponent): DeepLinkUriFactory {
        // Providers are passed in this order: string first, web second and fallback last.
        return DeepLinkUriFactory(
            listOf(
                StringDeepLinkUriProvider(stringHelper),
                WebDeepLinkUriProvider(subcomponent.getSocketFactory().webDeepLinkApi(),
                    subcomponent.getSocketFactory().deepLinkConfiguration(),
                    stringHelper),
                FallbackDeepLinkUriProvider(stringHelper)
            )
        )
    }

    fun provideDeepLinkNavigationFactory(
        telemetrySubcomponent: TelemetrySubComponent,
        deepLinkUriFactory: DeepLinkUriFactory,
        deepLinkFactory: DeepLinkFactory,
    ): DeepLinkNavigationFunctionFactory {
        return DefaultDeepLinkNavigationFunctionFactory(telemetrySubcomponent.courier(), deepLinkUriFactory, deepLinkFactory)
    }

    /**
     * Sends the home navigator a home destination built with no arguments.
     */
    private fun navigateToHome(activityNavigatorSubcomponent: NavigatorSubcomponent) {
        activityNavigatorSubcomponent.homeNavigator().navigate(Destination.Home())
    }
}
