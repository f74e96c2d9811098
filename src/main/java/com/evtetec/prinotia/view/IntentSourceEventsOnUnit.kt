/*
 * Maps each Unit emission to the Source intent, ignoring the emitted value.
 */
package com.evtetec.prinotia.view

val IntentSourceEventsOnUnit = { _: Unit -> PrinoTiaIntent.Source }
