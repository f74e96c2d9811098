package com.evtetec.bootstrap.activity.bootstrap

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.bootstrap.AppUpdateModule
import app.bootstrap.BootstrapController
import app.bootstrap.BootstrapModule
import app.injection.ApplicationComponent
import com.evtetec.helper.app.StringHelper
import com.evtetec.libdeeplink.execution.DeepLinkFactory
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import io.reactivex.disposables.Disposable
import navigation.deepLinkScannerSource

/**
 * The launcher: shows the splash while the bootstrap flow of the app's graph runs, then leaves for
 * the screen the flow navigates to (the deep link it was opened with, the welcome screen, Home or
 * the update screen).
 */
class BootstrapActivity : AppCompatActivity() {
    private var flow: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_bootstrap)
        val graph = (application as VelmeDexApplication).serviceSubcomponent as ApplicationComponent
        val telemetry = graph.telemetry()
        val module = BootstrapModule()
        val navigators = graph.navigatorSubcomponent(this)
        val splashEvents = module.provideSplashAnimationEvents()
        val deepLinkNavigation = module.provideDeepLinkNavigationFactory(
            telemetry,
            module.provideDeepLinkResolver(StringHelper(this), graph),
            DeepLinkFactory(deepLinkScannerSource(this, navigators, graph.imageGalleryRepository()))
        )
        val bootstrap = BootstrapController().buildBootstrap(
            this,
            telemetry,
            graph,
            graph.endpointConfiguration(),
            splashEvents,
            module.provideBootstrapOnExitNavigationFactory(graph.sharedPreferences(), graph.isOnboardingEnabled(), navigators),
            deepLinkNavigation,
            AppUpdateModule().createAppUpdateManager(this, telemetry, graph, module.provideAppUpdateManagerFactory()),
            module.provideDefaultNavigation(navigators),
            graph.sharedPreferences()
        )
        flow = bootstrap.start(this, intent.data) { finish() }
        // the splash has no animation of its own: it has ended once it is on screen
        window.decorView.post { splashEvents.onAnimationEnded() }
    }

    override fun onDestroy() {
        flow?.dispose()
        super.onDestroy()
    }
}
