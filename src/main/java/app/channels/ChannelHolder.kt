package app.channels

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.a_2

abstract class ChannelHolder<T, C>() {
    /**
     * Starts false. Being atomic, a change is seen across threads.
     */
    private val closeHandled: AtomicBoolean = AtomicBoolean(false)
    val channel: a_2 = a_2()
    private val outputBuffer = a_2()
    private val pendingItems = ArrayList<Any?>()

}
