/*
 * Receives authorisation errors; by default it ignores them.
 */
package com.evtetec.media.authentication.analytics

interface AuthorizationTracker {
    fun onAuthorizationError(error: Throwable) {}
}
