package com.evtetec.telx

/** Takes the events of a session's courier chain. */
interface TelxConsumer {
    fun consume(event: TelxEvent, context: TelxContextChain)

    /** Ends the consumer when its session ends. */
    fun destroy() {}
}

/** The bus as a session consumer: every event of the chain is posted on it. */
fun Telx.asConsumer(): TelxConsumer = object : TelxConsumer {
    override fun consume(event: TelxEvent, context: TelxContextChain) = post(event, context)
}
