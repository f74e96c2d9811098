// Stand-in for the privacy-consent SDK (com.evtetec.libmarketingprivacy, not served by any registry):
// it keeps the user's choice in the app's preferences. No choice means no consent; the choice is made
// on MarketingPrivacyActivity.
package com.evtetec.libmarketingprivacy

import android.content.Context
import android.content.SharedPreferences
import consent.ConsentStatus
import io.reactivex.Observable
import io.reactivex.Single

class MarketingPrivacyService(context: Context) {
    private val preferences = preferences(context)

    fun fetchConsentStatus(): Single<ConsentStatus> = consentStatus()

    fun consentStatus(): Single<ConsentStatus> = Single.fromCallable { read() }

    /** The current status, then each new choice. */
    fun consentStatusUpdates(): Observable<ConsentStatus> = Observable.create { emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY) emitter.onNext(read())
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        emitter.setCancellable { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
        emitter.onNext(read())
    }

    private fun read() =
        if (preferences.contains(KEY)) ConsentStatus.of(preferences.getBoolean(KEY, false)) else ConsentStatus.NOT_ASKED

    internal companion object {
        private const val KEY = "allowed"

        fun preferences(context: Context): SharedPreferences =
            context.applicationContext.getSharedPreferences("marketing_privacy", Context.MODE_PRIVATE)

        fun record(context: Context, allowed: Boolean) = preferences(context).edit().putBoolean(KEY, allowed).apply()
    }
}
