/*
 * Turns any DataEvent, whatever its kind, into a Reload intent.
 */
package com.evtetec.prinotia.view

import com.evtetec.prinotia.data.DataEvent

val ReloadOnDataEvent = { _: DataEvent -> PrinoTiaIntent.Reload }
