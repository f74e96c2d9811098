package com.evtetec.component.personalization

/** Why a personalization of a card failed. */
sealed class PersonalizationError {
    /** The request failed with [throwable]. */
    data class Failure(val throwable: Throwable) : PersonalizationError()
}
