/*
 * Assembles the bootstrap flow for the splash activity. One Completable runs service startup, a
 * session refresh, the initializers, a presenter warm-up and endpoint-configuration loading
 * together. That Completable goes to BootstrapFlow along with the telemetry, navigation, options
 * and version-check collaborators. Errors from any single step are swallowed, so they do not stop
 * the flow.
 */
package app.bootstrap

import android.content.SharedPreferences
import app.injection.ApplicationComponent
import app.injection.TelemetrySubComponent
import bootstrapapi.BootstrapOnExitNavigationFunctionFactory
import bootstrapapi.BootstrapSplashAnimationEvents
import bootstrapflow.BootstrapFlow
import bootstrapimpl.EndpointConfigurationLoader
import bootstrapsupport.BootstrapOptions
import com.evtetec.bootstrap.activity.bootstrap.BootstrapActivity
import deeplinknavigation.DeepLinkNavigationFunctionFactory
import endpoints.EndpointConfigurationSubcomponent
import initialization.Initializers
import io.reactivex.Completable
import threading.SchedulerProvider
import versioncheck.ApplicationVersionCheckService

class BootstrapController {
    fun buildBootstrap(
        activity: BootstrapActivity,
        telemetrySubcomponent: TelemetrySubComponent,
        serviceSubcomponent: ApplicationComponent,
        endpointConfigurationSubcomponent: EndpointConfigurationSubcomponent,
        bootstrapSplashAnimationEvents: BootstrapSplashAnimationEvents,
        bootstrapOnExitNavigationFunctionFactory: BootstrapOnExitNavigationFunctionFactory,
        deeplinkNavigationFunctionFactory: DeepLinkNavigationFunctionFactory,
        applicationVersionCheckService: ApplicationVersionCheckService,
        defaultNavigation: () -> Unit,
        sharedPreferences: SharedPreferences
    ): BootstrapFlow {
        // mergeDelayError subscribes to all five sources together and holds any error until every
        // source has ended. The outer onErrorComplete then turns that error into completion, so
        // BootstrapFlow sees completion rather than an error.
        return BootstrapFlow(
            Completable.mergeDelayError(listOf(
                Completable.fromAction { initServices(serviceSubcomponent) },
                Completable.fromAction { refreshSession(serviceSubcomponent) },
                Initializers.initialize(serviceSubcomponent.metricsSink),
                serviceSubcomponent.getPresenterFactory().create("").asCompletable()
                    .onErrorComplete()
                    .subscribeOn(SchedulerProvider.background()),
                EndpointConfigurationLoader.load(
                    activity.intent.data,
                    serviceSubcomponent,
                    endpointConfigurationSubcomponent,
                    sharedPreferences
                ),
            )).onErrorComplete(),
            bootstrapSplashAnimationEvents,
            bootstrapOnExitNavigationFunctionFactory,
            telemetrySubcomponent.courier(),
            telemetrySubcomponent.breadCrumber(),
            deeplinkNavigationFunctionFactory,
            BootstrapOptions(),
            applicationVersionCheckService,
            defaultNavigation
        )
    }

    private fun initServices(serviceSubcomponent: ApplicationComponent) {
        serviceSubcomponent.getSchedulerPool().start()
    }

    /**
     * Fire-and-forget: subscribe() is called here and its result is not returned. The enclosing
     * fromAction therefore completes as soon as the refresh starts, not when it ends, and refresh
     * errors are dropped.
     */
    private fun refreshSession(serviceSubcomponent: ApplicationComponent) {
        serviceSubcomponent.getEventBus().refresh().ignoreElement()
            .subscribeOn(SchedulerProvider.background())
            .onErrorComplete().subscribe()
    }
}
