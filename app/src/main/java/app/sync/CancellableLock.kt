/*
 * Acquires a wrapped lock in 50 ms tryLock attempts, running checkCancelled after each miss so a
 * blocked caller can bail out; an interrupt while waiting goes to interruptedExceptionHandler.
 */
package app.sync

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock(
    lock: Lock,
    @JvmField val checkCancelled: Runnable,
    @JvmField val interruptedExceptionHandler: (InterruptedException) -> Unit
) : LockWrapper(lock) {
    constructor(
        checkCancelled: Runnable,
        interruptedExceptionHandler: (InterruptedException) -> Unit
    ) : this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    override fun lock() {
        try {
            // Poll the lock so cancellation is checked while waiting
            while (!getLock().tryLock(50, TimeUnit.MILLISECONDS)) {
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            // If this returns normally, lock() ends without holding the lock.
            interruptedExceptionHandler.invoke(e)
        }
    }
}
