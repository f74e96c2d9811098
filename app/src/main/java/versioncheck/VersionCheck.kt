/*
 * Short local names for the version-check service and the update manager factory, plus a factory
 * that hands back the Play Core library's update manager.
 */
package versioncheck

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

typealias ApplicationVersionCheckService = com.evtetec.bootstrap.activity.bootstrap.ApplicationVersionCheckService

typealias AppGoogleUpdateManagerFactory = com.evtetec.velmedex.bootstrap.AppGoogleUpdateManagerFactory

/** The Play Store's update manager. */
class DefaultAppGoogleUpdateManagerFactory : AppGoogleUpdateManagerFactory {
    /**
     * Asks the library's factory on every call; this class keeps no manager of its own.
     */
    override fun create(context: Context): AppUpdateManager = AppUpdateManagerFactory.create(context)
}
