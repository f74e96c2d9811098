package com.evtetec.helper.app

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.Maybe

/** Text values kept in the app's preferences. */
interface PreferenceRepository {
    /** Writes [value]; with [commit] the write is on disk when it completes. */
    fun put(key: String, value: String, commit: Boolean = false): Completable

    /** The stored value, else [default]; empty when neither is there. */
    fun observe(key: String, default: String?): Maybe<String>

    /** Marks that the settings switched the app's host, for the next start to load its endpoints. */
    fun setHostChanged(changed: Boolean): Completable
}

/** A [PreferenceRepository] over the preferences file [name]. */
fun PreferenceRepository(context: Context, name: String): PreferenceRepository =
    SharedPreferenceRepository(context.getSharedPreferences(name, Context.MODE_PRIVATE))

class SharedPreferenceRepository(private val preferences: SharedPreferences) : PreferenceRepository {
    override fun put(key: String, value: String, commit: Boolean) = Completable.fromAction {
        preferences.edit().putString(key, value).apply { if (commit) commit() else apply() }
    }

    override fun observe(key: String, default: String?): Maybe<String> =
        Maybe.fromCallable<String> { preferences.getString(key, default) }

    override fun setHostChanged(changed: Boolean) = Completable.fromAction {
        preferences.edit().putBoolean(HOST_CHANGED, changed).apply()
    }

    companion object {
        const val HOST_CHANGED = "com.evtetec.settings.hostChanged"
    }
}
