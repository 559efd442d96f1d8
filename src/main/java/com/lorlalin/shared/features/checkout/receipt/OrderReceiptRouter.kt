/*
 * Declares the receipt screen router: it receives flow data, binds the concrete view to a
 * lifecycle owner, and groups the effects the screen can emit, from loading and error display to
 * navigation, feedback sending and dismissal.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.GeoCoordinate

interface OrderReceiptRouter {
    fun setFlowData(flowData: OrderReceiptFlowData)
    fun bindView(
        view: OrderReceiptViewImpl,
        ownerLifecycle: androidx.lifecycle.LifecycleOwner
    )

    sealed class ReceiptSideEffect {

    }

    sealed class ReceiptEffect {

        object ShowLoadingEffect : ReceiptEffect()

        object HideLoadingEffect : ReceiptEffect()

        object ShowSuccessEffect : ReceiptEffect()

        object ShowFeedbackEffect : ReceiptEffect()

        data class SendFeedBackOutput(
            val orderNumber: String,
            val restaurantId: Int,
            val restaurantName: String,
            val time: String,
            val orderType: OrderType,
            val curbsideInfo: CurbsideData?,
            val customerMessage: String,
            val rating: Int,
            val needFromCustomerAdditionalDetails: Boolean,
            val isShowBadMarkExplanation: Boolean
        ) : ReceiptEffect()

        data class ShowError(
            val message: String
        ) : ReceiptEffect()

        /**
         * Effects that carry no data are singleton objects, while those with parameters are data
         * classes, so two such effects with equal fields compare equal.
         */
        object ReloadReceipt : ReceiptEffect()
        data class NavigateToMap(val coordinates: GeoCoordinate) : ReceiptEffect()
        /**
         * Holds the restaurant and order ids the check-in flow needs.
         */
        data class NavigateToCheckInFlowEffect(val restaurantId: Int, val orderId: Int) : ReceiptEffect()

        object DismissEffect : ReceiptEffect()
        object GoBackEffect : ReceiptEffect()
        object CloseReceiptEffect : ReceiptEffect()

        /**
         * Carries the menu item response and its restaurant id to open the dispute flow for a
         * single item.
         */
        data class NavigateToOrderItemDisputeOutput(
            val orderItem: OrderMenuItemResponse,
            val restaurantId: Int
        ) : ReceiptEffect()
    }
}
