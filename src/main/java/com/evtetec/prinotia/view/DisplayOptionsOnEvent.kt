/*
 * Maps any DisplayOptionEvent, whatever its kind, to the DisplayOptions intent.
 */
package com.evtetec.prinotia.view

import com.evtetec.prinotia.data.DisplayOptionEvent

val DisplayOptionsOnEvent = { _: DisplayOptionEvent ->
    PrinoTiaIntent.DisplayOptions
}
