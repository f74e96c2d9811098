package preferences

import android.content.SharedPreferences
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * The environment a developer picked in settings, and the base URL of the configuration host: the
 * system property `app.baseUrl` when set, else the given default.
 */
class UrlBuilder(private val preferences: SharedPreferences, private val defaultBaseUrl: String) {
    fun environmentConfig(): Maybe<EnvironmentConfig> = Maybe.fromCallable {
        preferences.getString(KEY_ENVIRONMENT, null)?.let { name -> EnvironmentConfig.entries.find { it.name == name } }
    }

    fun baseUrl(): String = (System.getProperty("app.baseUrl") ?: defaultBaseUrl).let { if (it.endsWith("/")) it else "$it/" }

    companion object {
        const val KEY_ENVIRONMENT = "environmentConfig"
    }
}

/** Developer overrides that switch a design on whatever its feature flag says. */
class EnvironmentOverrides(private val preferences: SharedPreferences) {
    fun watch(): Single<Boolean> = read("watch")
    fun typeRamp(): Single<Boolean> = read("typeRamp")
    fun verts(): Single<Boolean> = read("verts")
    fun home(): Single<Boolean> = read("home")

    private fun read(name: String) = Single.fromCallable { preferences.getBoolean("environment.override.$name", false) }
}
