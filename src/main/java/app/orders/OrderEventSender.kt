package app.orders

interface OrderEventSender {

    /**
     * Accepts any number of events, including none.
     */
    fun sendAll(vararg events: OrderEvent)
}
