/*
 * Declares the acquire and release pair that LockWrapper implements.
 */
package app.locking

interface Lockable {
    fun lock()
    fun unlock()
}
