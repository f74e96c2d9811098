package app.bootstrap

import android.app.Activity
import app.injection.ApplicationComponent
import app.injection.TelemetrySubComponent
import appupdate.AppUpdateDetails
import updateflow.UpdateFlowIntents
import versioncheck.AppGoogleUpdateManagerFactory
import versioncheck.ApplicationVersionCheckService
import versioncheck.GoogleApplicationVersionCheckService

class AppUpdateModule {

    fun createAppUpdateManager(
        activity: Activity,
        telemetrySubcomponent: TelemetrySubComponent,
        subcomponent: ApplicationComponent,
        appGoogleUpdateManagerFactory: AppGoogleUpdateManagerFactory
    ): ApplicationVersionCheckService {
        val context = activity.applicationContext
        val courier = telemetrySubcomponent.courier()
        val billingClient = subcomponent.getBillingClient()
        val launchHuh: (activity: Activity, appUpdateInfo: AppUpdateDetails) -> Unit =
            { flowActivity: Activity, appUpdateInfo: AppUpdateDetails ->
                startUpdateFlow(flowActivity, appUpdateInfo)
            }

        return GoogleApplicationVersionCheckService(
            context,
            courier,
            billingClient,
            appGoogleUpdateManagerFactory,
            launchHuh
        )
    }

    fun startUpdateFlow(activity: Activity, appUpdateInfo: AppUpdateDetails) {
        activity.startActivity(UpdateFlowIntents.create(activity, appUpdateInfo))
    }
}
