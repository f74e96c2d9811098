/*
 * Provides the cast application store, the cast settings repository and a session error handler
 * that shows errors as toasts. The cast-enabled flag is read from
 * CastSettingsPreferenceRepository, while that repository is itself built from an injected
 * isCastEnabled Boolean.
 */
package app.injection

import android.app.Application
import appstore.ApplicationStore
import cast.CastApplicationStore
import castsdk.castContext
import castsession.SessionErrorDelegate
import castsession.SessionErrorHandler
import helpers.ToastHelper
import preferences.CastSettingsPreferenceRepository

class CastAndToastModule {

    fun provideApplicationStore(application: Application): ApplicationStore {
        return CastApplicationStore(castContext(application))
    }

    fun provideCastSettings(application: Application, isCastEnabled: Boolean): CastSettingsPreferenceRepository {
        return CastSettingsPreferenceRepository(application, isCastEnabled)
    }

    /**
     * blockingGet holds the calling thread until castSettings emits a value.
     */
    fun isCastEnabled(castSettingsPreferenceRepository: CastSettingsPreferenceRepository): Boolean {
        return castSettingsPreferenceRepository.castSettings().blockingGet()
    }

    fun provideSessionErrorHandler(
        context: Application,
        toastHelper: ToastHelper,
        sessionErrorDelegate: SessionErrorDelegate
    ): SessionErrorHandler {
        // Each message the handler passes to this lambda is shown through ToastHelper.
        return SessionErrorHandler(context, sessionErrorDelegate) { message ->
            toastHelper.show(message)
        }
    }
}
