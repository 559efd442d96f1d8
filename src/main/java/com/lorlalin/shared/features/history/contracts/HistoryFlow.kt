/*
 * Declares the contract for the order history flow. Events come in through the input function as
 * Input values, and results go back out as Output values through the output callback supplied in
 * Dependencies. Dependencies also provides Resources and an OrderStatusFormatter. attach binds an
 * implementation to an OrderHistoryMviViewImpl and a LifecycleOwner. Only declarations appear
 * here, with no behaviour.
 */
package com.lorlalin.shared.features.history.contracts

import android.content.res.Resources
import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.OrderDeliveryPoint
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.history.OrderHistoryFragment
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.presentation.text.TextMessage
import app.orders2.OrderStatusFormatter

interface HistoryFlow {

    /**
     * Single entry point for every event. Because Input is sealed, an implementation can handle it
     * with an exhaustive when, and adding a subtype forces each such when to be updated.
     */
    val input: (Input) -> Unit

    sealed class Input {

        object OnBackPressedInput : Input()

        /**
         * Carries the same fields as OnOrderNameChangedInput, so only the subtype tells the two
         * events apart.
         */
        data class OnOrderNameAddedInput(val orderId: Int, val name: String): Input()

        data class OnOrderNameChangedInput(val orderId: Int, val name: String): Input()

        data class OnOrderUnfavoritedInput(val orderId: Int): Input()

        data class LocationChosenInput(val chosenLocationData: ChosenLocationData): Input()

        /**
         * The payload is the nested HistoryListFlowData type of OrderHistoryFragment, which ties
         * this contract to that fragment class.
         */
        data class OnViewStartedInput(val flowData: OrderHistoryFragment.HistoryListFlowData): Input()

        object OnRefreshInput : Input()

        data class OnLocationConfirmedInput(val location: Location): Input()

        data class OnTimeSlotSelectedInput(val data: TimeSlotOrderData): Input()

    }

    /**
     * Sealed set of everything the flow can emit. Object subtypes carry no data, and data class
     * subtypes carry all the receiver needs to act without further lookups.
     */
    sealed class Output {
        data class AskToChangeLocationOutput(val restaurantName: String) : Output()

        data class ErrorOutput(val message: TextMessage): Output()

        object NavigateBackOutput : Output()

        object DismissOutput : Output()

        data class CurbsideReadyMessageOutput(val message: String): Output()

        data class NavigateToCheckInFlowOutput (
            val restaurantId: Int,
            val orderId: Int
        ) : Output()

        data class GotoPayOrderOutput(val orderHistory: OrderHistory): Output()

        object NavigateToMenuOutput : Output()

        /**
         * deliveryAddressId is nullable, and the basket and order item counts are passed as two
         * separate values.
         */
        data class ShowOrderSummaryOutput(
            val location: Location,
            val orderType: OrderType,
            val deliveryAddressId: Int?,
            val isCurbsideFlow: Boolean,
            val basketItemCount: Int,
            val orderItemCount: Int
        ) : Output()

        object RetryOutput : Output()

        data class ShowReceiptOutput(val restaurant: Location, val tableOrder: TableOrder) : Output()

        object ShowEmptyHistoryOutput : Output()

        /**
         * deliveryPoint may be null, so receivers must handle a selection with no delivery point.
         */
        data class ShowTimeSlotSelectionOutput(
            val restaurantId: Int,
            val deliveryPoint: OrderDeliveryPoint?,
        ): Output()

        data class ShowPayCheckOrderSummaryOutput(
            val restaurant: Location,
            val tableOrder: TableOrder
        ) : Output()

        /**
         * curbsideInfo is nullable, and rating is a plain Int with no range enforced at this
         * level.
         */
        data class SendFeedBackOutput(
            val orderNumber: String,
            val restaurantId: Int,
            val restaurantName: String,
            val time: String,
            val orderType: OrderType,
            val curbsideInfo: CurbsideData?,
            val message: String,
            val rating: Int,
            val needFromCustomerAdditionalDetails: Boolean,
            val isShowBadMarkExplanation: Boolean
        ): Output()

        /**
         * All three fields are nullable, so a help request can be emitted without any order
         * context.
         */
        data class ShowHelp(
            val orderNumber: String?,
            val restaurantName: String?,
            val time: String?
        ) : Output()

        data class ShowNameOrderDialogOutput(
            val orderId: Int
        ) : Output()

        data class ShowAddFavoriteOrderOutput(
            val orderId: Int
        ) : Output()

        data class ShowRemovedFavoriteOrderOutput(
            val orderId: Int
        ) : Output()

        data class ShowFavoriteOrderDetailsOutput(
            val restaurant: Location,
            val tableOrder: TableOrder
        ) : Output()

        data class ShowConfirmLocationDialogOutput(
            val location: Location
        ) : Output()

        object DismissDialogOutput : Output()

        object ShowFeedbackFormOutput : Output()

        object InitOutput : Output()
    }

    interface Dependencies {

        /**
         * The only shown path for results to leave the flow. Whoever supplies Dependencies decides
         * what happens with each Output.
         */
        val output: (Output) -> Unit

        fun getResources(): Resources

        fun getOrderStatusFormatter(): OrderStatusFormatter

    }

    fun attach(view: OrderHistoryMviViewImpl, lifecycleOwner: LifecycleOwner)
}
