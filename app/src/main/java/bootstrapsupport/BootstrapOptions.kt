package bootstrapsupport

/** How long the bootstrap waits for its start work and for the update check before it goes on without them. */
class BootstrapOptions(val timeoutMillis: Long = 10_000)
