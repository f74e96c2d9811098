package errors

/** A failure of the analytics library (bad configuration, storage). */
open class VisionException(message: String) : Exception(message)

/** The library was used before it was initialised. */
class VisionNotInitializedException(message: String) : IllegalStateException(message)
