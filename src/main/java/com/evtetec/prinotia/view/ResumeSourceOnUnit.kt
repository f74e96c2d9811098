/*
 * Maps each Unit emission to the ResumeSource intent, ignoring the emitted value.
 */
package com.evtetec.prinotia.view

val ResumeSourceOnUnit = { _: Unit -> PrinoTiaIntent.ResumeSource }
