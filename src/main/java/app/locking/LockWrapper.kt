/*
 * Adapts a Lock, a new ReentrantLock by default, to Lockable.
 */
package app.locking

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Subclasses may override lock, but unlock is final and always releases the wrapped lock.
 */
open class LockWrapper(val lock: Lock = ReentrantLock()): Lockable {
    override fun lock() {
        lock.lock()
    }

    final override fun unlock() {
        lock.unlock()
    }
}
