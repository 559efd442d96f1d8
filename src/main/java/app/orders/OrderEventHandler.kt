package app.orders

interface OrderEventHandler {

    /**
     * Events may be null. getPending may return null instead of an empty list.
     */
    fun dispatch(event: OrderEvent?)

    fun getPending(): List<OrderEvent>?

    fun reset()

    fun close()
}
