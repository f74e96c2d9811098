/*
 * Maps each Unit emission to the ViewSource intent, ignoring the emitted value.
 */
package com.evtetec.prinotia.view

val ViewSourceOnUnit = { _: Unit ->
    PrinoTiaIntent.ViewSource
}
