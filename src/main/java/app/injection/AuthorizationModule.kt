/*
 * Wraps the given relay so AuthorizationChanges yields its hide() result.
 */
package app.injection

import auth.AuthorizationChanges

class AuthorizationModule {

    fun provideAuthorizationChanges(authorizationChangesRelay: qd0.a_2<Any>): AuthorizationChanges {
        return AuthorizationChanges {
            authorizationChangesRelay.hide()
        }
    }
}
