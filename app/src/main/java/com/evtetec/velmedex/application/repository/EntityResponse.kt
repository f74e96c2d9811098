package com.evtetec.velmedex.application.repository

import com.evtetec.api.unison.raw.Associated

/** An entity API's answer: the [entity] asked for and the entities [associated] with it. */
interface EntityResponse<T : Any> {
    val entity: T
    val associated: Associated
}
