package contexts

/** This package's name for the bus's context chain. */
typealias ContextChain = com.evtetec.telx.TelxContextChain
