/*
 * Builds the version-check service from the activity's application context, the telemetry courier,
 * the update repository and a given update-manager factory, and separately starts the update
 * screen for a given update info. The two methods share no state and can be called in any order.
 */
package app.bootstrap

import android.app.Activity
import app.injection.ApplicationComponent
import app.injection.TelemetrySubComponent
import com.evtetec.libupdate.UpdateActivityIntents
import com.evtetec.libupdate.model.AppUpdateInfo
import com.evtetec.velmedex.bootstrap.AbcApplicationVersionCheckService
import versioncheck.AppGoogleUpdateManagerFactory
import versioncheck.ApplicationVersionCheckService

class AppUpdateModule {

    fun createAppUpdateManager(
        activity: Activity,
        telemetrySubcomponent: TelemetrySubComponent,
        subcomponent: ApplicationComponent,
        appGoogleUpdateManagerFactory: AppGoogleUpdateManagerFactory
    ): ApplicationVersionCheckService {
        val context = activity.applicationContext
        val courier = telemetrySubcomponent.courier()
        val updateRepository = subcomponent.getUpdateRepository()

        return AbcApplicationVersionCheckService(
            context,
            courier,
            updateRepository,
            appGoogleUpdateManagerFactory
        )
    }

    /**
     * Starts a new activity from the intent that UpdateActivityIntents builds for this update
     * info; nothing is returned or awaited.
     */
    fun startUpdateFlow(activity: Activity, appUpdateInfo: AppUpdateInfo) {
        activity.startActivity(UpdateActivityIntents.createIntent(activity, appUpdateInfo))
    }
}
