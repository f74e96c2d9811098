/*
 * Decides whether an update must be shown and returns it as a deferred action that takes an
 * Activity. The app's own update repository is asked first. A Google Play in-app update check runs
 * only if the repository yields nothing. Errors from either source are sent to the courier as
 * ErrorEvent.
 */
package com.evtetec.velmedex.bootstrap

import android.app.Activity
import android.content.Context
import android.util.AndroidException
import com.evtetec.bootstrap.activity.bootstrap.ApplicationVersionCheckService
import com.evtetec.courier.Courier
import com.evtetec.extension.rx.RxEmitters
import com.evtetec.libupdate.UpdateActivityIntents
import com.evtetec.libupdate.model.AppUpdateInfo
import com.evtetec.libupdate.repository.UpdateRepository
import com.evtetec.telx.event.ErrorEvent
import com.google.android.play.core.appupdate.AppUpdateInfo as GoogleAppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter

class AbcApplicationVersionCheckService(
    private val context: Context,
    private val courier: Courier,
    private val updateRepository: UpdateRepository,
    private val appGoogleUpdateManagerFactory: AppGoogleUpdateManagerFactory,
) : ApplicationVersionCheckService {

    /**
     * doOnError sits before switchIfEmpty, so a repository failure is reported and still ends the
     * stream with an error rather than falling back to Google Play. Only an empty result triggers
     * the Play check.
     */
    override fun check(): Maybe<(Activity) -> Unit> =
        updateRepository.availableUpdate
            .map { appUpdateInfo: AppUpdateInfo ->
                { activity: Activity -> activity.startActivity(UpdateActivityIntents.createIntent(activity, appUpdateInfo)) }
            }
            .doOnError { courier.send(ErrorEvent(it)) }
            .switchIfEmpty(googlePlayUpdateManager())

    /**
     * Maybe.create defers the work, so although check() builds this eagerly, no update manager is
     * made and no Play query runs until the repository completes empty.
     */
    private fun googlePlayUpdateManager(): Maybe<(Activity) -> Unit> =
        Maybe.create { emitter ->
            checkGooglePlayUpdate(emitter)
        }

    private fun checkGooglePlayUpdate(emitter: MaybeEmitter<(Activity) -> Unit>) {
        val appUpdateManager = appGoogleUpdateManagerFactory.create(context)
        // The Maybe settles only in these listeners: an action is emitted when a flow is already
        // in progress or a flexible update qualifies, any other availability completes empty, and
        // a failed query errors.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            // Availability 3 means an update flow is already in progress
            if (appUpdateInfo.updateAvailability() == 3 ||
                shouldStartFlexibleUpdate(appUpdateInfo)
            ) {
                RxEmitters.next(emitter) {
                    // A failing start is reported but not rethrown, so invoking the action does
                    // not pass an AndroidException to the caller.
                    try {
                        appUpdateManager.startUpdateFlow(
                            appUpdateInfo,
                            it,
                            AppUpdateOptions.defaultOptions(GOOGLE_UPDATE_REQUEST_CODE_UPDATE_FLOW_IMMEDIATE),
                        )
                    } catch (e: AndroidException) {
                        courier.send(ErrorEvent(e))
                    }
                }
            } else {
                RxEmitters.complete(emitter)
            }
        }.addOnFailureListener { e -> emitUpdateError(emitter, e) }
    }

    private fun emitUpdateError(emitter: MaybeEmitter<(Activity) -> Unit>, e: Exception) {
        courier.send(ErrorEvent(e))
        RxEmitters.error(emitter, e)
    }

    // Availability 2 means an update is available
    private fun shouldStartFlexibleUpdate(
        appUpdateInfo: GoogleAppUpdateInfo,
    ): Boolean = appUpdateInfo.updateAvailability() == 2 &&
        appUpdateInfo.updatePriority() >= GOOGLE_UPDATE_PRIORITY_THRESHOLD &&
        appUpdateInfo.isUpdateTypeAllowed(GOOGLE_UPDATE_TYPE_FLEXIBLE)

    private companion object {
        const val GOOGLE_UPDATE_REQUEST_CODE_UPDATE_FLOW_IMMEDIATE = 1
        // With availability 2 and the flexible type allowed, priority 5 starts the flow, while
        // priority 4 completes empty.
        const val GOOGLE_UPDATE_PRIORITY_THRESHOLD = 5
        const val GOOGLE_UPDATE_TYPE_FLEXIBLE = 1
    }
}
