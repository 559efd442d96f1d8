/*
 * Provides a handler whose reset, close and dispatch do nothing and whose pending list is empty.
 * Its constructor also forces creation of a single process-wide ZeroKit.
 */
package com.lorlalin.analytics.impl

import kotlinx.coroutines.channels.AppHelpers
import app.orders.OrderEvent
import app.orders.OrderEventHandler
import app.orders.UserPropertyCollector

/**
 * A no-op dispatcher that drops every event.
 */
internal class ZeroDispatcher(val config: UserPropertyCollector, dayoWeekHelper: AppHelpers) : OrderEventHandler {

    init {
        // Creates the shared kit up front.
        ZeroKit.instance
    }

    class ZeroKit {
        companion object {
            /**
             * lazy delays touching InstanceHolder until first read, and that object's initializer
             * creates exactly one ZeroKit.
             */
            val instance by lazy { InstanceHolder.instance }
        }

        private object InstanceHolder {
            val instance = ZeroKit()
        }
    }

    override fun reset() {}

    override fun close() {}

    /**
     * Returns a new empty list on each read.
     */
    override val pending: List<OrderEvent>
        get() = listOf()

    override fun dispatch(event: OrderEvent) {
    }

}
