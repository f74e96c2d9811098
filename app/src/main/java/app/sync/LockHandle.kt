package app.sync

/** A lock that can be taken and given back (LockWrapper, CancellableLock). */
interface LockHandle {
    fun lock()

    fun unlock()
}
