/*
 * Predicate that is true only for DataEvent.Loaded instances, for filtering event streams.
 */
package com.evtetec.prinotia.view

import com.evtetec.prinotia.data.DataEvent

val IsDataLoadedEvent = { it: DataEvent ->
    it is DataEvent.Loaded
}
