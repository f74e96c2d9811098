/*
 * Reports whether a cast connection exists now, and emits later changes as booleans.
 */
package com.evtetec.media.player.creation.cast

import io.reactivex.Observable

interface CastConnectionService {
    fun isConnected(): Boolean
    fun connectionChanges(): Observable<Boolean>
}
