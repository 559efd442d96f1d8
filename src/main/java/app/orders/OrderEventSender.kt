package app.orders

interface OrderEventSender {

    /**
     * Accepts any number of events, including none, and each may be null.
     */
    fun sendAll(vararg events: OrderEvent?)
}
