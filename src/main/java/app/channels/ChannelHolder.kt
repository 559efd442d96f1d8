/*
 * Abstract base giving each subclass a close flag that starts false, a public channel and two
 * private buffers.
 */
package app.channels

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.AppHelpers

abstract class ChannelHolder<T, C>() {
    /**
     * Atomic, so the flag can be tested and set from more than one thread.
     */
    private val closeHandled: AtomicBoolean = AtomicBoolean(false)
    val channel: AppHelpers = AppHelpers()
    private val outputBuffer = AppHelpers()
    private val pendingItems = ArrayList<Any?>()

}
