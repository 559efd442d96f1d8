/*
 * Shared base for order history screens that turns user choices into dialogs and navigation.
 * Dialogs are shown on childFragmentManager. Some are built through the application's dialog
 * factory, with their text wrapped by mgnText. Others are fragments whose arguments carry their
 * data. Navigation goes through router and navigator, and each call wraps a flow data object in a
 * NavigationRequest. The file-level orderSummaryFlow maps an order type to the summary flow that a
 * reorder opens, and openOrderSummary relies on it.
 */
package com.lorlalin.shared.features.history

import android.os.Bundle
import androidx.core.os.bundleOf
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.OrderDeliveryPoint
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFlowData
import com.lorlalin.shared.features.history.favorite.SetOrderNameDialog
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.location.confirm.ConfirmLocationDialogFragment
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.text.TextMessage
import app.wiring.SharedApplication

abstract class OrderHistoryFragmentBase : BaseFragment() {

    /**
     * Asks before switching restaurant, with the message formatted with restaurantName. onConfirm
     * runs only through the callback's onAction, so cancelling or dismissing does nothing.
     */
    fun showChangeLocationDialog(restaurantName: String, onConfirm: (() -> Unit)?) {
        val onConfirmListener = ChangeLocationDialogCallback(onConfirm)
        SharedApplication.INSTANCE.dialogFactory.messageDialog().apply {
            params.title = R.string.mgn_checkout_label_change_location_confirmation_title.mgnText()
            params.message = R.string.mgn_checkout_msg_change_location_confirmation_dialog.mgnText(restaurantName)
            params.positiveButton = R.string.mgn_checkout_label_discard_cart.mgnText()
            params.negativeButton = R.string.mgn_label_cancel.mgnText()
            params.dismissOnConfigChange = true
            params.listener = onConfirmListener
        }.create().show(childFragmentManager, null)
    }

    /**
     * Offers only the four order types for which orderSummaryFlow returns a summary, so a location
     * picked here can always be mapped to a non-null summary flow.
     */
    fun openLocationSelection() {
        router.navigateForResult(
            navigator,
            255,
            NavigationRequest(
                SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData::class.java,
                SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData(
                    filterOrderTypes = listOf(
                        OrderType.TakeOutOrder,
                        OrderType.DeliveryOrder,
                        OrderType.TimeSlotOrder,
                        OrderType.InRestaurantQuickOrder
                    )
                )
            )
        )
    }

    /**
     * The flow data goes under the "extra_flow_data" key, the same key ReceiptNavigationRule uses
     * when it builds its destination bundle.
     */
    fun showConfirmLocationDialog(preferredLocation: Location) {
        val data = ConfirmLocationDialogFragment.ConfirmLocationFlowData.ShowPredefinedLocationFlowData(preferredLocation)
        ConfirmLocationDialogFragment().apply {
            val bundle = Bundle()
            bundle.putParcelable("extra_flow_data", data)
            arguments = bundle
        }.show(childFragmentManager, "ConfirmLocationDialogFragmentTag")
    }

    fun showUnavailableItemsDialog(
        location: Location,
        orderType: OrderType,
        restaurantId: Int?,
        unavailableCount: Int
    ) {
        val onConfirmListener = object : MessageDialog.Listener {
            override fun onDismissed() {}

            override fun onCancelled() {}

            override fun onAction(action: Int?) {
                // Only onAction acts. It builds an order flow for the chosen location and type and
                // navigates to it, and a null restaurantId is sent as -1.
                val data = OrderFlowData.OrderFlowDataFactory.create(
                    location = location,
                    orderType = orderType,
                    deliveryAddressId = restaurantId ?: -1,
                    null
                )
                // If the factory returns null, the request falls back to the OrderFlowData class
                // with null data, so the router gets a type but no payload.
                router.navigate(
                    navigator,
                    NavigationRequest(
                        data?.javaClass ?: OrderFlowData::class.java,
                        data,
                        NavigationFlags.DefaultFlags
                    )
                )
            }

            override fun onConfirmed() {}
        }
        SharedApplication.INSTANCE.dialogFactory.messageDialog().apply {
            // A count above 1 picks the plural title, and anything else (1, 0 or negative) falls
            // through the elvis to the singular one. For example, 3 gives the plural and 1 the
            // singular. The message below follows the same rule.
            params.title = if (unavailableCount > 1) {
                R.string.mgn_items_unavailable_dialog_title.mgnText()
            } else {
                null
            } ?: R.string.mgn_item_unavailable_dialog_title.mgnText()
            params.message = if (unavailableCount > 1) {
                R.string.mgn_items_unavailable_dialog_msg.mgnText()
            } else {
                null
            } ?: R.string.mgn_item_unavailable_dialog_msg.mgnText()
            params.positiveButton = R.string.mgn_location_list_btn_browse_menu.mgnText()
            params.negativeButton = R.string.mgn_label_cancel.mgnText()
            params.dismissOnConfigChange = true
            params.listener = onConfirmListener
        }.create().show(childFragmentManager, null)
    }

    /**
     * orderName may be null, and both values travel in the arguments bundle under ARG_ORDER_ID and
     * ARG_ORDER_NAME.
     */
    fun showSetOrderNameDialog(orderId: Int, orderName: String?) {
        SetOrderNameDialog().apply {
            arguments = bundleOf(
                "ARG_ORDER_ID" to orderId,
                "ARG_ORDER_NAME" to orderName
            )
        }.show(childFragmentManager, "SetOrderNameDialog_Tag")
    }

    /**
     * ReceiptNavigationRule is a handler for this OrderReceiptFlowData type.
     */
    fun openOrderReceipt(restaurant: Location, tableOrder: TableOrder) {
        router.navigate(
            navigator,
            NavigationRequest(
                OrderReceiptFlowData::class.java,
                OrderReceiptFlowData(tableOrder = tableOrder, restaurant = restaurant, null),
                NavigationFlags.DefaultFlags
            )
        )
    }

    fun openOrderSummary(
        restaurantId: Int,
        orderType: OrderType,
        deliveryAddressId: Int?,
        isCurbsideFlow: Boolean
    ) {
        // Stops when the fragment has no context, so a detached fragment attempts no navigation.
        context ?: return
        val flow = orderSummaryFlow(restaurantId, orderType, deliveryAddressId, isCurbsideFlow)
        // For order types outside the four mapped ones, flow is null and the request carries the
        // base OrderSummaryFlowData class with no data.
        router.navigate(
            navigator,
            NavigationRequest(
                flow?.javaClass ?: OrderSummaryFlowData::class.java,
                flow,
                NavigationFlags.DefaultFlags
            )
        )
    }

    // The order summary for a reorder into an empty basket (the favourite order details).
    fun showOrderSummary(restaurant: Location, selectedOrderType: OrderType, assignedAddressIds: Int?, isCurbsideFlow: Boolean) =
        openOrderSummary(restaurant.id, selectedOrderType, assignedAddressIds, isCurbsideFlow)

    /**
     * A table order with no order type is treated as InRestaurantTableOrder.
     */
    fun openDineInScanSummary(restaurant: Location, tableOrder: TableOrder) {
        router.navigate(
            delegate = navigator,
            request = NavigationRequest(
                OrderSummaryFlowData.DineInScanOrderSummaryFlowData::class.java,
                OrderSummaryFlowData.DineInScanOrderSummaryFlowData(
                    orderType = tableOrder.orderType ?: OrderType.InRestaurantTableOrder,
                    restaurantId = restaurant.id,
                    tableOrder = tableOrder
                ),
                NavigationFlags.DefaultFlags
            )
        )
    }

    /**
     * With no delivery point, the dialog gets id -1 and a null description.
     */
    fun showDeliveryTimeSlotDialog(restaurantId: Int, point: OrderDeliveryPoint?) {
        SelectDeliveryTimeSlotDialog.newInstance(
            deliveryPointId = point?.id ?: -1,
            deliveryPointDescription = point?.deliveryPointDescriptor,
            locationId = restaurantId
        ).show(childFragmentManager, "select_delivery_time_slot")
    }
}

/**
 * Wraps a string resource id and its format arguments into a ResourceTextMessage; with no
 * arguments the list is empty.
 */
private fun Int.mgnText(vararg args: Any): TextMessage.ResourceTextMessage =
    TextMessage.ResourceTextMessage(this, args.asList())

/** The order summary that a reorder of [orderType] opens (null for the other order types). */
fun orderSummaryFlow(restaurantId: Int, orderType: OrderType, deliveryAddressId: Int?, isCurbsideFlow: Boolean): OrderSummaryFlowData? =
    when (orderType) {
        // isCurbsideFlow only reaches the take-out summary; the other branches drop it.
        OrderType.TakeOutOrder -> OrderSummaryFlowData.TakeOutOrderSummaryFlowData(
            restaurantId = restaurantId,
            orderType = orderType,
            isCurbsideFlow = isCurbsideFlow
        )
        OrderType.DeliveryOrder -> OrderSummaryFlowData.DeliveryOrderSummaryFlowData(
            restaurantId = restaurantId,
            deliveryAddressId = deliveryAddressId ?: -1,
            orderType = orderType,
            null
        )
        // Time-slot and quick orders carry only the restaurant id. Any other type, for example
        // InRestaurantTableOrder, returns null.
        OrderType.TimeSlotOrder -> OrderSummaryFlowData.TimeSlotOrderFlowData(
            restaurantId = restaurantId
        )
        OrderType.InRestaurantQuickOrder -> OrderSummaryFlowData.QuickOrderSummaryFlowData(
            restaurantId = restaurantId
        )
        else -> null
    }
