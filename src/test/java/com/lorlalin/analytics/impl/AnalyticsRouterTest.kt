/*
 * Checks that AnalyticsRouter.sendAll hands each event, in the order given, to every dispatcher it
 * was built with, and hands over none when the settings switch analytics off or set the
 * "ZeroDispatcher" service entry to false.
 */
package com.lorlalin.analytics.impl

import app.orders.OrderEvent
import app.orders.OrderEventHandler
import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsRouterTest {
    /**
     * Keeps each dispatched event in pending, so the assertions can read exactly what reached it;
     * reset and close do nothing.
     */
    private class Recorder : OrderEventHandler {
        override val pending = ArrayList<OrderEvent>()
        override fun dispatch(event: OrderEvent) { pending.add(event) }
        override fun reset() {}
        override fun close() {}
    }

    @Test
    fun eventsReachEveryDispatcher() {
        val first = Recorder()
        val second = Recorder()
        val event = OrderEvent.PausedEvent()
        // Two events sent to two dispatchers: each should end up holding both, PausedEvent first.
        AnalyticsRouter(AnalyticsSettings(), first, second).sendAll(event, OrderEvent.EmptyEvent)
        assertEquals(listOf(event, OrderEvent.EmptyEvent), first.pending)
        assertEquals(listOf(event, OrderEvent.EmptyEvent), second.pending)
    }

    @Test
    fun disabledAnalyticsOrZeroDispatcherSendsNothing() {
        val recorder = Recorder()
        val off = AnalyticsSettings().apply { enabled = false }
        AnalyticsRouter(off, recorder).sendAll(OrderEvent.EmptyEvent)
        val zeroOff = AnalyticsSettings().apply { serviceEnabled["ZeroDispatcher"] = false }
        // The same recorder serves both routers, so its empty list at the end shows that neither
        // router passed the event on.
        AnalyticsRouter(zeroOff, recorder).sendAll(OrderEvent.EmptyEvent)
        assertEquals(emptyList<OrderEvent>(), recorder.pending)
    }
}
