/*
 * Forwards LockHandle calls to a held Lock, by default a new ReentrantLock, for subclasses to
 * override.
 */
package app.sync

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class LockWrapper(
    @JvmField val lock: Lock = ReentrantLock()
) : LockHandle {
    fun getLock(): Lock = lock

    override fun lock() = lock.lock()

    override fun unlock() = lock.unlock()
}
