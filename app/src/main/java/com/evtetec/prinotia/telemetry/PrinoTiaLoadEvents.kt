package com.evtetec.prinotia.telemetry

import com.evtetec.model.core.PrinoTiaSource

/** A feed's first page started loading from [source]. */
class PrinoTiaInitializeEvent(private val source: PrinoTiaSource) {
    fun getSource(): PrinoTiaSource = source
}

/** A feed's first page arrived from [source]. */
class PrinoTiaLoadSuccessEvent(private val source: PrinoTiaSource) {
    fun getSource(): PrinoTiaSource = source
}

/** A feed's first page failed to load from [source]. */
class PrinoTiaLoadErrorEvent(private val source: PrinoTiaSource) {
    fun getSource(): PrinoTiaSource = source
}
