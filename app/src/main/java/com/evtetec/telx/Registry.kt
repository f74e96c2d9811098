package com.evtetec.telx

import java.util.concurrent.CopyOnWriteArrayList

/** The registrations of the bus. */
class Registry {
    private val registrations = CopyOnWriteArrayList<Registration<*, *>>()

    fun register(registration: Registration<*, *>) {
        registrations += registration
    }

    /** Null when no registration takes events of this class. */
    fun registrationsFor(eventClass: Class<*>): List<Registration<*, *>>? =
        registrations.filter { it.eventClass().isAssignableFrom(eventClass) }.takeIf { it.isNotEmpty() }
}
