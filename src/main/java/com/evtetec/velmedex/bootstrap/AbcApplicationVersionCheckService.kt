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
import com.google.android.play.core.appupdate.d
import io.reactivex.m

class AbcApplicationVersionCheckService(
    private val context: Context,
    private val courier: Courier,
    private val updateRepository: UpdateRepository,
    private val appGoogleUpdateManagerFactory: AppGoogleUpdateManagerFactory,
) : ApplicationVersionCheckService {

    /**
     * Builds the update action from the repository's update info. The action opens the update
     * screen for that info on whatever activity it is later given, and repository failures are
     * sent to courier.
     */
    override fun check(): io.reactivex.l<(Activity) -> Unit> =
        updateRepository.availableUpdate
            .C { appUpdateInfo: AppUpdateInfo ->
                { activity: Activity -> activity.startActivity(UpdateActivityIntents.createIntent(activity, appUpdateInfo)) }
            }
            .q { courier.send(ErrorEvent(it)) }
            .H(googlePlayUpdateManager())

    private fun googlePlayUpdateManager(): io.reactivex.l<(Activity) -> Unit> =
        io.reactivex.l.i { emitter ->
            checkGooglePlayUpdate(emitter)
        }

    /**
     * A new app update manager is created from the context on each call.
     */
    private fun checkGooglePlayUpdate(emitter: m<(Activity) -> Unit>) {
        val appUpdateManager = appGoogleUpdateManagerFactory.create(context)
        appUpdateManager.a().f { appUpdateInfo ->
            // Availability 3 means an update flow is already in progress
            if (appUpdateInfo.c() == 3 ||
                shouldStartFlexibleUpdate(appUpdateInfo)
            ) {
                // Nothing starts until the emitted action is called with an activity.
                RxEmitters.next(emitter) {
                    try {
                        appUpdateManager.b(
                            appUpdateInfo,
                            it,
                            d.c(GOOGLE_UPDATE_REQUEST_CODE_UPDATE_FLOW_IMMEDIATE),
                        )
                    } catch (e: AndroidException) {
                        // A failure to start the flow is only reported, so the caller never sees
                        // it.
                        courier.send(ErrorEvent(e))
                    }
                }
            } else {
                // Completes without an action when no flow is in progress and no high-priority
                // flexible update is possible.
                RxEmitters.complete(emitter)
            }
        }.d { e -> emitUpdateError(emitter, e) }
    }

    /**
     * Reports the failure before passing it on, so it is recorded even if the subscriber ignores
     * errors.
     */
    private fun emitUpdateError(emitter: m<(Activity) -> Unit>, e: Exception) {
        courier.send(ErrorEvent(e))
        RxEmitters.error(emitter, e)
    }

    // Availability 2 means an update is available
    private fun shouldStartFlexibleUpdate(
        appUpdateInfo: com.google.android.play.core.appupdate.a,
    ): Boolean = appUpdateInfo.c() == 2 &&
        appUpdateInfo.d() >= GOOGLE_UPDATE_PRIORITY_THRESHOLD &&
        appUpdateInfo.a(GOOGLE_UPDATE_TYPE_FLEXIBLE)

    private companion object {
        const val GOOGLE_UPDATE_REQUEST_CODE_UPDATE_FLOW_IMMEDIATE = 1
        // Priorities below 5 never start a flow unless one is already in progress.
        const val GOOGLE_UPDATE_PRIORITY_THRESHOLD = 5
        const val GOOGLE_UPDATE_TYPE_FLEXIBLE = 1
    }
}
