/*
 * Acts as an event bus. post logs each event at a level chosen by its type, then pushes it with
 * its context chain into a serialized subject. One subscription passes each pair through
 * eventFilter in posting order, looks up registrations for the event's class in registry, resolves
 * each registration's receiver through router, and delivers the event. A consumer exception is
 * posted again as a ConsumerErrorEvent through the same pipeline, and a failure while consuming
 * that event goes to the fatal handlers instead.
 */
package com.evtetec.telx

import com.evtetec.log.Logger
import com.evtetec.telx.event.ConsumerErrorEvent
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

/**
 * The default filter emits false for every event, so nothing is dropped.
 */
class Telx(private val eventFilter: EventFilter = EventFilter { _, _ -> Single.just(false) }) {
    val registry = Registry()
    val router = Router()

    // Serialized so post can be called from several threads, including from inside delivery.
    private val events = PublishSubject.create<Pair<TelxEvent, TelxContextChain>>().toSerialized()

    private val subscription = events
        .hide()
        // Events for which the filter emits true are dropped; a failing filter drops nothing.
        .concatMapMaybe { pair ->
            eventFilter.filter(pair.first, pair.second)
                .onErrorReturnItem(false)
                .filter { !it }
                .map { pair }
        }
        .subscribe { (event, context) ->
            val registrations = registry.registrationsFor(event::class.java)
            // An event whose class has no registrations is skipped without logging.
            if (registrations == null) return@subscribe

            // Registrations whose receiver class the router cannot resolve are skipped.
            registrations.forEach { registration ->
                val receiver = router.receiverFor(registration.receiverClass()) ?: return@forEach

                Logger.instance.d().log("Telx event delivered to receiver.  Event: $event  Receiver: ${receiver::class.java.canonicalName}")

                deliver(registration, event, context, receiver)
            }
        }

    fun post(event: TelxEvent, context: TelxContextChain) {
        logEvent(event, context)

        events.onNext(event to context)
    }

    private fun logEvent(event: TelxEvent, context: TelxContextChain) {
        val throwableEvent = event as? ThrowableEvent
        val message = throwableEvent?.message
        val throwable = throwableEvent?.throwable()
        val fullMessage = StringBuilder().run {
            append("Telx event received.")
            append("  Event type: ${event::class.java.canonicalName}")
            append("  Event: $event")
            append("  Context chain: $context")
            if (message != null) append("  Message: $message")

            toString()
        }

        // WarningEvent is checked first, so an event that is both a WarningEvent and a
        // ThrowableEvent is logged as a warning, still with its throwable.
        val logger = when (event) {
            is WarningEvent -> Logger.instance.w()
            is ThrowableEvent -> Logger.instance.e()
            else -> Logger.instance.d()
        }

        if (throwable != null) logger.log(throwable, fullMessage)
        else logger.log(fullMessage)
    }

    private fun deliver(
        registration: Registration<*, *>,
        event: TelxEvent,
        context: TelxContextChain,
        receiver: Receiver
    ) {
        try {
            // The unchecked cast relies on the registry having returned only registrations that
            // match this event's class.
            @Suppress("UNCHECKED_CAST")
            (registration
                as Registration<TelxEvent, Receiver>)
                .consume(event, context, receiver)
        } catch (throwable: Throwable) {
            val errorMessage = "${receiver::class.java.name} thrown exception while consuming ${event::class.java.name}, context chain: $context"

            // A failure while consuming an error event is not re-posted, to avoid an endless loop.
            if (event is ConsumerErrorEvent) {
                reportFatal(throwable, errorMessage)
            } else {
                // Because the serialized subject queues an onNext made from inside its own
                // subscriber, this error event is handled after the current delivery loop
                // finishes, not recursively.
                post(ConsumerErrorEvent(errorMessage, throwable), context)
            }
        }
    }

    private fun reportFatal(throwable: Throwable, errorMessage: String) {
        // Only handlers that implement FatalErrorHandler are called. If there are none, the
        // failure is just logged as a warning.
        val fatalHandlers = router.fatalHandlers().filterIsInstance(FatalErrorHandler::class.java)
        if (fatalHandlers.isNotEmpty()) {
            fatalHandlers.forEach {
                it.handle(
                    TelxFatalException(errorMessage, throwable)
                )
            }
        } else {
            Logger.instance.w().log(throwable, errorMessage)
        }
    }

    fun interface EventFilter {
        fun filter(event: TelxEvent, context: TelxContextChain): Single<Boolean>
    }
}
