/*
 * Maps receipt state to the delivery address row model, filling it only for delivery orders. Both
 * event mappings produce nothing.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Address

class OrderReceiptDeliveryAddressTransformer(val resources: Resources) {

    /** Shows the delivery address only for delivery orders. */
    val stateToView: (ReceiptFeature.State?) -> OrderReceiptRowView.ReceiptMessageModel? = { state ->
        if (state != null) {
            // orderType is read once and drives the label, the address and the final flag, so all
            // three agree.
            val orderType = state.orderType
            val label = when (orderType) {
                OrderType.DeliveryOrder -> resources.getString(R.string.mgn_order_receipt_delivery_address_label)
                else -> ""
            }
            val address = when (orderType) {
                // A delivery order with no seating or no delivery address shows the literal N/A;
                // other order types get an empty string.
                OrderType.DeliveryOrder -> state.customerSeating?.customerDeliveryAddress?.let { Address.toDisplayString(it, 7) } ?: "N/A"
                else -> ""
            }
            // The last argument is true only for delivery orders; for example, a pickup-type order
            // gives empty label, empty address and false.
            OrderReceiptRowView.ReceiptMessageModel(label, address, "", null, orderType == OrderType.DeliveryOrder)
        } else {
            // A null state produces no model rather than an empty row.
            null
        }
    }

    /**
     * Every view event maps to null, so this row never raises a store event.
     */
    val viewEventToStoreEvent: (OrderReceiptRowView.ReceiptMessageEvent) -> ReceiptFeature.Event? = { null }

    /**
     * Likewise, no router effect comes from any event.
     */
    val viewEventToOutput: (OrderReceiptRowView.ReceiptMessageEvent) -> OrderReceiptRouter.ReceiptEffect? = { null }
}
