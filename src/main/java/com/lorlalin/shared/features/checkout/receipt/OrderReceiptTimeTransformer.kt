/*
 * Builds the time row of an order receipt from the receipt feature state. The row has a title
 * chosen by order type, a main message and a second line. The main message is a check-in prompt, a
 * quick-order duration or the formatted pickup time. The second line is a delivery-point path or a
 * seat label. Only stateToView does any work; both event mappers return null for every event, so
 * this row sends nothing to the router or the store.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.Context
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderStatus
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.SettingName

class OrderReceiptTimeTransformer(
    context: Context,
    private val dateFormatter: ReceiptDateFormatter
) {
    private val resources = context.resources

    /**
     * A null state gives a null model, so the caller must handle a row with no data.
     */
    val stateToView: (ReceiptFeature.State?) -> OrderReceiptRowView.ReceiptMessageModel? = { state ->
        state?.run {
            // A null orderType gets the pickup title, the same as TakeOutOrder, while table orders
            // get an empty title because that row is hidden below.
            val string = when (state.orderType) {
                null -> resources.getString(R.string.mgn_order_receipt_pickup_time)
                OrderType.DeliveryOrder -> resources.getString(R.string.mgn_checkout_estimated_delivery_time)
                OrderType.TimeSlotOrder -> resources.getString(R.string.mgn_order_receipt_delivery_time_and_point)
                OrderType.ScanAndPayOrder -> resources.getString(R.string.mgn_order_receipt_lbl_scan_and_pay_time)
                OrderType.SelfCheckoutOrder -> resources.getString(R.string.mgn_order_receipt_self_checkout_time_title)
                OrderType.TakeOutOrder -> resources.getString(R.string.mgn_order_receipt_pickup_time)
                OrderType.InRestaurantQuickOrder -> resources.getString(R.string.mgn_checkout_quick_order_time)
                OrderType.InRestaurantTableOrder -> ""
            }

            // The check-in prompt wins only when all three conditions hold: the order is take-out,
            // fire-on-check is enabled at the location, and the status is CONFIRMATION_REQUIRED. A
            // take-out order in any other status falls through to the pickup time.
            val message = if (orderType == OrderType.TakeOutOrder && location?.isFireOnCheckEnabled() == true && orderStatus == OrderStatus.CONFIRMATION_REQUIRED) {
                resources.getString(R.string.mgn_order_receipt_check_in_message)
            } else {
                if (orderType == OrderType.InRestaurantQuickOrder) {
                    if (location != null) {
                        // The duration setting text is inserted into the format string; a missing
                        // location or a missing setting both give the default description.
                        val description = location.findSettingValue(SettingName.QuickOrderDuration, OrderType.InRestaurantQuickOrder)
                        if (description != null) {
                            resources.getString(R.string.mgn_quick_order_time_description).format(description)
                        } else {
                            resources.getString(R.string.mgn_order_type_selection_quick_description_default)
                        }
                    } else {
                        resources.getString(R.string.mgn_order_type_selection_quick_description_default)
                    }
                } else {
                    // With no pickup time the message is an empty string, never null.
                    pickupDateTime?.let { dateFormatter.formatDateTime(it) } ?: ""
                }
            }

            // For time-slot orders this is the delivery point's path descriptor, and it is empty
            // if either the seating or its delivery point is missing.
            val message2 = if (orderType == OrderType.TimeSlotOrder) {
                val deliveryPoint = customerSeating?.deliveryPoint
                deliveryPoint?.pathDescriptor ?: ""
            } else if (orderType == OrderType.InRestaurantQuickOrder && location != null && location.isQuickOrdersRequireCheckIn()) {
                val entry = location.findSettingValue(SettingName.QuickOrderLocation, OrderType.InRestaurantQuickOrder)
                // A missing QuickOrderLocation setting falls back to the default hint, and a null
                // tableReference becomes an empty string, so the label is always produced.
                val hint = entry ?: resources.getString(R.string.mgn_quick_order_table_reference_hint_default)

                // Seat label is formatted from the location hint and the table reference
                resources.getString(R.string.mgn_format_order_receipt_seat_number).format(hint, tableReference ?: "")
            } else {
                ""
            }

            // The row is visible for every order type except table orders, including when
            // orderType is null.
            OrderReceiptRowView.ReceiptMessageModel(string, message, message2, isVisible = orderType != OrderType.InRestaurantTableOrder)
        }
    }

    /**
     * Every event goes to the else branch, so this row never produces a router effect or a store
     * event.
     */
    val viewEventToOutput: (OrderReceiptRowView.ReceiptMessageEvent) -> OrderReceiptRouter.ReceiptEffect? = { event ->
        when (event) {
            else -> null
        }
    }

    val viewEventToStoreEvent: (OrderReceiptRowView.ReceiptMessageEvent) -> ReceiptFeature.Event? = { viewEvent ->
        when (viewEvent) {
            else -> null
        }
    }

}
