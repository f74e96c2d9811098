/*
 * Maps each Unit emission to the ScrollSource intent, ignoring the emitted value.
 */
package com.evtetec.prinotia.view

val ScrollSourceOnUnit = { _: Unit -> PrinoTiaIntent.ScrollSource }
