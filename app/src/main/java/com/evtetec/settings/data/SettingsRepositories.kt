/*
 * Keeps settings in SharedPreferences behind one interface per settings group, and a single class
 * implements them all. Boolean settings live under "settings.<id>", download choices as text, and
 * the API host under the URL builder's key. Writes are Completables and reads are Singles built
 * with fromAction and fromCallable, so nothing touches the preferences until they are subscribed.
 * Auto-play can also be observed as a stream of changes.
 */
package com.evtetec.settings.data

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import preferences.UrlBuilder

interface AutoPlaySettingsPreferenceRepository {
    fun setAutoPlay(enabled: Boolean): Completable
    fun observeAutoPlayPreference(): Observable<Boolean>
}

interface CastSettingsRepository {
    fun setCastEnabled(enabled: Boolean): Completable
    fun chromecastEnabled(): Single<Boolean>
}

/**
 * Only some of the toggles these setters write have a getter here.
 */
interface ComposeSettingsRepository {
    fun setToggle1211111(enabled: Boolean): Completable
    fun setToggle1211112(enabled: Boolean): Completable
    fun setToggle1211113(enabled: Boolean): Completable
    fun setToggle1211114(enabled: Boolean): Completable
    fun setToggle1211115(enabled: Boolean): Completable
    fun setToggle1211116(enabled: Boolean): Completable
    fun setToggle1211117(enabled: Boolean): Completable
    fun setToggle1211118(enabled: Boolean): Completable
    fun setToggle1211119(enabled: Boolean): Completable
    fun setToggle12111110(enabled: Boolean): Completable
    fun setToggle12111111(enabled: Boolean): Completable
    fun videoPlayerArticleViewer(): Single<Boolean>
    fun videoPlayerHome(): Single<Boolean>
    fun browseLanding(): Single<Boolean>
    fun extendedPlayer(): Single<Boolean>
}

interface ExpressiveComponentsSettingsRepository {
    fun setExpressiveComponentsEnabled(enabled: Boolean): Completable
}

interface FeatureSettingsRepository {
    fun setToggle1411111(enabled: Boolean): Completable
    fun setToggle1411112(enabled: Boolean): Completable
    fun setToggle1411113(enabled: Boolean): Completable
    fun setToggle1411114(enabled: Boolean): Completable
    fun setToggle1411115(enabled: Boolean): Completable
    fun setToggle1711111(enabled: Boolean): Completable
    fun immersiveStoryTelling(): Single<Boolean>
    fun inlineAmbient(): Single<Boolean>
    fun playerReuse(): Single<Boolean>
    fun prePlay(): Single<Boolean>
    fun stickyVideo(): Single<Boolean>
    fun previewEndQueryParam(): Single<Boolean>
}

interface AdsSettingsRepository {
    fun setAdsEnabled(enabled: Boolean): Completable
}

interface DownloadSettingsRepository {
    fun setPreference111020(preference: DownloadPreference): Completable
    fun setPreference111010(preference: DownloadPreference): Completable
    fun downloadPreference(): Single<DownloadPreference>
}

interface NotificationSettingsRepository {
    fun setNotificationsEnabled(enabled: Boolean): Completable
}

/**
 * hostFor maps a displayed value to its HostPreference; setHost and hostPreference store and read
 * it.
 */
interface EnvironmentSettingsRepository {
    fun setToggle411111(enabled: Boolean): Completable
    fun setToggle411112(enabled: Boolean): Completable
    fun hostFor(value: String): HostPreference
    fun setHost(host: HostPreference): Completable
    fun hostPreference(): Single<HostPreference>
}

interface DebugSettingsRepository {
    fun setDebugEnabled(enabled: Boolean): Completable
}

interface OneIdTestUrlSettingsRepository {
    fun setTestUrlEnabled(enabled: Boolean): Completable
}

/** When downloads may run. */
enum class DownloadPreference(val value: String) {
    /**
     * The text in parentheses is what is stored.
     */
    WIFI_ONLY("wifi"), ANY_NETWORK("any");

    companion object {
        /**
         * Unknown text falls back to WIFI_ONLY, so "cellular" gives WIFI_ONLY.
         */
        fun fromValue(value: String) = entries.firstOrNull { it.value == value } ?: WIFI_ONLY
    }
}

/** The app's API environment; the value is what the host page shows and stores. */
enum class HostPreference(val value: String) { SB("SB"), QA("QA"), PROD("PROD") }

/**
 * Every setting kept in the app's preferences, under "settings.<row id>"; the host under the key
 * the app's URL builder reads.
 */
class PreferenceSettingsRepository(private val preferences: SharedPreferences) :
    AutoPlaySettingsPreferenceRepository, CastSettingsRepository, ComposeSettingsRepository,
    ExpressiveComponentsSettingsRepository, FeatureSettingsRepository, AdsSettingsRepository,
    DownloadSettingsRepository, NotificationSettingsRepository, EnvironmentSettingsRepository,
    DebugSettingsRepository, OneIdTestUrlSettingsRepository {

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private fun set(id: String, enabled: Boolean) = Completable.fromAction {
        preferences.edit().putBoolean("settings.$id", enabled).apply()
    }

    /**
     * Unset keys read as false unless a default is given.
     */
    private fun read(id: String, default: Boolean = false) = Single.fromCallable { preferences.getBoolean("settings.$id", default) }

    override fun setAutoPlay(enabled: Boolean) = set("61111", enabled)
    /**
     * Emits the current value on subscription and again each time the key changes, defaulting to
     * true, unlike read's false. The listener is registered before the first emission, so a change
     * in between is not missed. Disposal unregisters it.
     */
    override fun observeAutoPlayPreference(): Observable<Boolean> = Observable.create { emitter ->
        val key = "settings.61111"
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, changed ->
            if (changed == key) emitter.onNext(prefs.getBoolean(key, true))
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        emitter.setCancellable { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
        emitter.onNext(preferences.getBoolean(key, true))
    }
    override fun setCastEnabled(enabled: Boolean) = set("811111", enabled)
    /**
     * Cast counts as on until it has been set.
     */
    override fun chromecastEnabled() = read("811111", true)
    override fun setToggle1211111(enabled: Boolean) = set("1211111", enabled)
    override fun setToggle1211112(enabled: Boolean) = set("1211112", enabled)
    override fun setToggle1211113(enabled: Boolean) = set("1211113", enabled)
    override fun setToggle1211114(enabled: Boolean) = set("1211114", enabled)
    override fun setToggle1211115(enabled: Boolean) = set("1211115", enabled)
    override fun setToggle1211116(enabled: Boolean) = set("1211116", enabled)
    override fun setToggle1211117(enabled: Boolean) = set("1211117", enabled)
    override fun setToggle1211118(enabled: Boolean) = set("1211118", enabled)
    override fun setToggle1211119(enabled: Boolean) = set("1211119", enabled)
    override fun setToggle12111110(enabled: Boolean) = set("12111110", enabled)
    override fun setToggle12111111(enabled: Boolean) = set("12111111", enabled)
    /**
     * Each getter reads the key its matching setter writes; videoPlayerArticleViewer, for example,
     * reads what setToggle1211112 stored. All default to false.
     */
    override fun videoPlayerArticleViewer() = read("1211112")
    override fun videoPlayerHome() = read("1211116")
    override fun browseLanding() = read("1211114")
    override fun extendedPlayer() = read("1211115")
    override fun setExpressiveComponentsEnabled(enabled: Boolean) = set("1611111", enabled)
    override fun setToggle1411111(enabled: Boolean) = set("1411111", enabled)
    override fun setToggle1411112(enabled: Boolean) = set("1411112", enabled)
    override fun setToggle1411113(enabled: Boolean) = set("1411113", enabled)
    override fun setToggle1411114(enabled: Boolean) = set("1411114", enabled)
    override fun setToggle1411115(enabled: Boolean) = set("1411115", enabled)
    override fun setToggle1711111(enabled: Boolean) = set("1711111", enabled)
    override fun immersiveStoryTelling() = read("1411111")
    override fun inlineAmbient() = read("1411112")
    override fun playerReuse() = read("1411113")
    override fun prePlay() = read("1411114")
    override fun stickyVideo() = read("1411115")
    override fun previewEndQueryParam() = read("1711111")
    override fun setAdsEnabled(enabled: Boolean) = set("911111", enabled)
    /**
     * Writes a different key from setPreference111010, and downloadPreference reads only that
     * other key.
     */
    override fun setPreference111020(preference: DownloadPreference) = Completable.fromAction {
        preferences.edit().putString("settings.111020", preference.value).apply()
    }
    override fun setPreference111010(preference: DownloadPreference) = Completable.fromAction {
        preferences.edit().putString("settings.111010", preference.value).apply()
    }
    override fun downloadPreference() = Single.fromCallable {
        // With nothing stored, the result is WIFI_ONLY.
        DownloadPreference.fromValue(preferences.getString("settings.111010", null) ?: DownloadPreference.WIFI_ONLY.value)
    }
    override fun setNotificationsEnabled(enabled: Boolean) = set("142", enabled)
    override fun setToggle411111(enabled: Boolean) = set("411111", enabled)
    override fun setToggle411112(enabled: Boolean) = set("411112", enabled)
    /**
     * first throws NoSuchElementException when no entry has the value, for example "DEV".
     */
    override fun hostFor(value: String) = HostPreference.entries.first { it.value == value }
    override fun setHost(host: HostPreference) = Completable.fromAction {
        // Stores the enum name, which matches its value for every entry. commit writes
        // synchronously, so the URL builder sees the new host once this completes.
        preferences.edit().putString(UrlBuilder.KEY_ENVIRONMENT, host.name).commit()
    }
    override fun hostPreference() = Single.fromCallable {
        // Nothing stored means PROD. A stored name with no entry makes valueOf throw, and the
        // Single fails with IllegalArgumentException.
        preferences.getString(UrlBuilder.KEY_ENVIRONMENT, null)?.let { HostPreference.valueOf(it) } ?: HostPreference.PROD
    }
    override fun setDebugEnabled(enabled: Boolean) = set("511111", enabled)
    override fun setTestUrlEnabled(enabled: Boolean) = set("81111", enabled)
}
