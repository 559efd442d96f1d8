package com.lorlalin.analytics.impl

import app.orders.OrderEvent
import app.orders.OrderEventHandler
import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsRouterTest {

    private class RecordingHandler(private val fail: Boolean = false) : OrderEventHandler {
        val received = mutableListOf<OrderEvent?>()
        var resets = 0

        override fun dispatch(event: OrderEvent?) {
            received += event
            if (fail) throw IllegalStateException("dispatcher down")
        }

        override fun getPending(): List<OrderEvent>? = null

        override fun reset() {
            resets++
        }

        override fun close() {}
    }

    @Test
    fun eventsReachEveryDispatcherUntilAnalyticsIsSwitchedOff() {
        val settings = AnalyticsSettings().apply { enabled = false }
        val failing = RecordingHandler(fail = true)
        val working = RecordingHandler()
        val router = AnalyticsRouter(settings, failing, working)
        settings.enabled = true
        val placed = OrderEvent.SuccessEvent()

        router.sendAll(placed, OrderEvent.NoneEvent)

        assertEquals(listOf(placed, OrderEvent.NoneEvent), working.received)
        assertEquals(2, failing.received.size)
        assertEquals(1, working.resets)

        settings.serviceEnabled["ZeroDispatcher"] = false
        router.sendAll(OrderEvent.EmptyEvent)
        settings.serviceEnabled.remove("ZeroDispatcher")
        settings.enabled = false
        router.sendAll(OrderEvent.EmptyEvent)
        assertEquals(2, working.received.size)
    }
}
