package com.evtetec.prinotia.viewmodel.repository

import io.reactivex.Observable

/** Emits each time the user's sign-in changes, so what is shown for them is loaded again. */
fun interface AuthorizationChangesRepository {
    operator fun invoke(): Observable<Unit>
}
