package com.evtetec.prinotia.actionProcessor

import com.evtetec.prinotia.viewmodel.PrinoTiaAction
import io.reactivex.Observable

/** Turns the user's answer to the permissions the feed asked for (permission to granted) into the feed's actions. */
fun interface ComponentActionHandlerRegistry {
    fun handle(permissions: Map<String, Boolean>): Observable<PrinoTiaAction>
}
