package bootstrapflow

import android.app.Activity
import android.net.Uri
import bootstrapapi.BootstrapOnExitNavigationFunctionFactory
import bootstrapapi.BootstrapSplashAnimationEvents
import bootstrapsupport.BootstrapOptions
import breadcrumb.BreadCrumber
import com.evtetec.courier.Courier
import com.evtetec.telx.event.ErrorEvent
import deeplinknavigation.DeepLinkNavigationFunctionFactory
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import versioncheck.ApplicationVersionCheckService

/**
 * The splash's work: the start work and the splash animation first, then the update check, then
 * where to go. An update found starts its flow in place of the navigation; else a deep link goes
 * to its destination (the default navigation when no handler knows it), and a start without one
 * goes where the exit factory says. Start work that fails or takes too long is left behind.
 */
class BootstrapFlow(
    private val initialization: Completable,
    private val splashAnimationEvents: BootstrapSplashAnimationEvents,
    private val onExitNavigationFunctionFactory: BootstrapOnExitNavigationFunctionFactory,
    private val courier: Courier,
    private val breadCrumber: BreadCrumber,
    private val deepLinkNavigationFunctionFactory: DeepLinkNavigationFunctionFactory,
    private val options: BootstrapOptions,
    private val applicationVersionCheckService: ApplicationVersionCheckService,
    private val defaultNavigation: () -> Unit
) {
    /** Runs the flow for [activity]; [onExit] runs on the main thread once it has navigated. */
    fun start(activity: Activity, deepLink: Uri?, onExit: () -> Unit): Disposable {
        breadCrumber.leave("bootstrap started" + (deepLink?.let { " with $it" } ?: ""))
        return initialization
            .timeout(options.timeoutMillis, TimeUnit.MILLISECONDS)
            .doOnError { courier.send(ErrorEvent(it)) }
            .onErrorComplete()
            .andThen(splashAnimationEvents.animationEnded())
            .andThen(
                applicationVersionCheckService.check()
                    .timeout(options.timeoutMillis, TimeUnit.MILLISECONDS)
                    .onErrorComplete()
                    .map { update -> { update(activity) } }
                    .switchIfEmpty(navigation(deepLink))
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ navigate ->
                navigate()
                breadCrumber.leave("bootstrap done")
                onExit()
            }, { error ->
                courier.send(ErrorEvent(error))
                defaultNavigation()
                onExit()
            })
    }

    private fun navigation(deepLink: Uri?): Single<() -> Unit> =
        if (deepLink == null) {
            onExitNavigationFunctionFactory.create()
        } else {
            deepLinkNavigationFunctionFactory.create(deepLink).toSingle(defaultNavigation)
        }
}
