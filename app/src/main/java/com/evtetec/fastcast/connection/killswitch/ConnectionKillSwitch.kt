package com.evtetec.fastcast.connection.killswitch

import io.reactivex.Observable

/** Signals when the connection is to be closed. */
interface ConnectionKillSwitch {
    fun killSignals(): Observable<Unit>
}
