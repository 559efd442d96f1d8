/*
 * Fans order events out to a fixed set of handlers, gated by AnalyticsSettings. Construction
 * resets every handler and, when enabled, starts a timer running FlushTask on this router. sendAll
 * loops over events on the outside and handlers on the inside.
 */
package com.lorlalin.analytics.impl

import app.orders.OrderEvent
import app.orders.OrderEventHandler
import app.orders.OrderEventSender
import tasks.FlushTask
import java.util.Timer

/**
 * Sends analytics events to every dispatcher it was given.
 */
class AnalyticsRouter(private val instance: AnalyticsSettings, vararg dispatchers: OrderEventHandler) : OrderEventSender {
    val dispatchers: Array<out OrderEventHandler> = dispatchers
    private val timer = Timer()

    init {
        for (block in dispatchers) {
            block.reset()
        }

        // The first run has no delay and later runs follow every 1000 ms on the Timer's own
        // thread. Nothing is scheduled if settings are disabled at construction.
        if (instance.enabled) timer.scheduleAtFixedRate(FlushTask(this), 0, 1000)
    }

    override fun sendAll(vararg events: OrderEvent) {
        if (!instance.enabled) return
        for (event in events) {
            for (handler in dispatchers) {
                val services = instance.serviceEnabled
                handler.close()

                // A disabled zero dispatcher stops all further routing.
                val routerLocal = services["ZeroDispatcher"]
                // A missing key reads as null and counts as enabled, so only an explicit false
                // takes the return branch.
                if(routerLocal != false){
                    try {
                        // An exception from one handler is swallowed so the remaining handlers
                        // still receive the event.
                        handler.dispatch(event)
                    } catch (ignored: Exception) {

                    }
                }else{
                    return
                }
            }
        }
    }


}
