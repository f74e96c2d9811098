package telx

/** This package's names for the bus's context chain and registrations (com.evtetec.telx). */
typealias TelxContextChain = com.evtetec.telx.TelxContextChain

typealias EventHandler<E, R> = com.evtetec.telx.Registration<E, R>
