package initializers

import com.evtetec.courier.Courier
import com.evtetec.log.Logger
import com.evtetec.telx.FatalErrorHandler
import com.evtetec.telx.Telx

/** Runs once when the telemetry starts. */
fun interface Initializer {
    fun initialize(telx: Telx, courier: Courier)
}

/** Errors of receivers that can't be reported on the bus go to the log. */
fun defaultInitializers(): Set<Any> = setOf(Initializer { telx, _ ->
    telx.router.addFatalHandler(FatalErrorHandler { Logger.get().error(it.message, it.cause) })
})
