/*
 * Rethrows a media exception only if FAILURE's includes check accepts its severity; otherwise
 * returns silently.
 */
package com.evtetec.media.walkman.exoplayer.players

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Severity

private object FailureThrower : (MediaException) -> Unit {
    override fun invoke(t: MediaException) {
        throw t.takeIf { Severity.FAILURE.includes(it.severity) } ?: return
    }

}
