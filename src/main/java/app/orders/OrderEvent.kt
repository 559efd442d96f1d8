/*
 * Defines the closed set of order events: stateless cases are singleton objects, and cases built
 * from arguments are classes.
 */
package app.orders

import app.data.OrderItem2
import java.util.ArrayList

/**
 * Sealed, so a when over OrderEvent can cover every subtype without an else branch.
 */
sealed class OrderEvent {

    /**
     * Objects are single instances and compare by identity.
     */
    object EmptyEvent : OrderEvent()

    object NoneEvent : OrderEvent()

    /**
     * The index is only a constructor parameter, not a property, so it cannot be read back;
     * DefaultIndexedEvent fixes it at 0.
     */
    sealed class IndexedEvent(index: Int): OrderEvent() {
        object DefaultIndexedEvent : IndexedEvent(0)
    }

    class NamedEvent(name: String): OrderEvent()

    /**
     * These are plain classes, not data classes, so two separately built instances are never
     * equal.
     */
    class ResetEvent: OrderEvent()

    class ErrorEvent(message: String?): OrderEvent()

    class RetryEvent: OrderEvent()

    class SuccessEvent: OrderEvent()

    class LoadingEvent: OrderEvent()

    class LocationOrderEvent(locationName: String, orderType: String, menuName: String): OrderEvent()

    class PausedEvent: OrderEvent()

    /**
     * Of these parameters only items is kept, as a read-only List over the same ArrayList passed
     * in; null stays null.
     */
    class ItemsLoadedEvent(id: String?, orderType: String, locationName: String?, menuName: String?, items: ArrayList<OrderItem2>?): OrderEvent() {
        val items: List<OrderItem2>? = items
    }

    class OrderPlacedEvent(id: String?, orderType: String, locationName: String?, item: OrderItem2?): OrderEvent()

    class ItemSelectedEvent(menuItemName: String, id: String?): OrderEvent()

    class OrderItemAddedEvent(orderType: String, menuItemName: String, imageUrl: String?): OrderEvent()

    class MessageEvent(message: String?): OrderEvent()

    class OrderTypeEvent(orderType: String): OrderEvent()

    class OrderItemRemovedEvent(orderType: String, menuItemName: String): OrderEvent()

    class ClosedEvent: OrderEvent()

    class CancelledEvent: OrderEvent()

}
