package bootstrapimpl

import android.content.SharedPreferences
import android.net.Uri
import app.injection.ApplicationComponent
import endpoints.EndpointConfigurationSubcomponent
import io.reactivex.Completable

/** Loads the endpoint configuration before the first screen calls an API. */
object EndpointConfigurationLoader {
    /**
     * A switched environment (the settings' host page) takes effect here: its flag is cleared once
     * the endpoints of the stored host are read. The link the app was opened with needs no other host.
     */
    @Suppress("UNUSED_PARAMETER")
    fun load(
        deepLink: Uri?,
        serviceSubcomponent: ApplicationComponent,
        endpointConfigurationSubcomponent: EndpointConfigurationSubcomponent,
        sharedPreferences: SharedPreferences
    ): Completable = endpointConfigurationSubcomponent.endpointRepository().load()
        .doOnComplete { sharedPreferences.edit().remove(HOST_CHANGED).apply() }

    const val HOST_CHANGED = com.evtetec.helper.app.SharedPreferenceRepository.HOST_CHANGED
}
