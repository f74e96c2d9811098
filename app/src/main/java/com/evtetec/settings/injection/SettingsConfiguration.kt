/*
 * Holds how a settings page behaves here: whether it stays open on logout, whether purchases and
 * navigation are enabled, and an optional migration error. onHostChanged builds a fresh
 * Completable from the supplied function on every call; by default it completes immediately.
 */
package com.evtetec.settings.injection

import com.evtetec.settings.data.MigrationError
import io.reactivex.Completable
import io.reactivex.Maybe

/** How a settings page behaves in this app. */
class SettingsConfiguration(
    private val staysOnLogout: Boolean,
    private val purchaseEnabled: Boolean,
    private val handlesNavigation: Boolean = true,
    private val migrationError: Maybe<MigrationError>? = null,
    private val onHostChanged: () -> Completable = { Completable.complete() }
) {
    fun staysOnLogout() = staysOnLogout
    fun isPurchaseEnabled() = purchaseEnabled
    fun handlesNavigation() = handlesNavigation
    // Null means there is no migration error to watch.
    fun migrationError() = migrationError
    fun onHostChanged(): Completable = onHostChanged.invoke()
}
