package app.orders

interface OrderEventHandler {

    /**
     * pending holds the events that were dispatched and not yet sent.
     */
    fun dispatch(event: OrderEvent)

    val pending: List<OrderEvent>

    fun reset()

    fun close()
}
