package preferences

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable

/** Shared preferences as streams: a value now and after each change. */
class RxPreferences(private val preferences: SharedPreferences) {
    fun observeBoolean(key: String, defaultValue: Boolean): Observable<Boolean> = Observable.create { emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, changed ->
            if (changed == key) emitter.onNext(prefs.getBoolean(key, defaultValue))
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        emitter.setCancellable { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
        emitter.onNext(preferences.getBoolean(key, defaultValue))
    }

    fun putBoolean(key: String, value: Boolean): Completable =
        Completable.fromAction { preferences.edit().putBoolean(key, value).apply() }
}
