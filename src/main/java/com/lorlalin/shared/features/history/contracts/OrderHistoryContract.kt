/*
 * Declares the types that pass between the order history view and its view model: one view-state
 * snapshot, the events the view sends in, and the one-time effects sent back out.
 * OrderHistoryContract fills the three type slots of ViewModelContract with its nested
 * OrderHistoryEvent, OrderHistoryViewState and OrderHistoryEffect, so code built on this contract
 * works only with these types. Both the event and effect hierarchies are sealed, so a `when` over
 * them is checked for exhaustiveness, and adding a subclass breaks any such `when` that has no
 * else branch. Most members are data classes compared by value; the exceptions are the object
 * singletons and two events with hand-written equality.
 */
package com.lorlalin.shared.features.history.contracts

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.OrderDeliveryPoint
import com.lorlalin.shared.data.ui.Rate
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.history.OrderHistoryFragment
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface OrderHistoryContract : ViewModelContract<OrderHistoryContract.OrderHistoryEvent, OrderHistoryContract.OrderHistoryViewState, OrderHistoryContract.OrderHistoryEffect> {
    /**
     * This is a full snapshot of the screen, and every field except uuid is a val, so changing
     * those means building a new instance, for example with copy. uuid is a var, so it can be
     * reassigned in place, and because it takes part in the generated equals and hashCode, doing
     * so changes how that instance compares and hashes.
     */
    data class OrderHistoryViewState(
        val isLoading: Boolean,
        val isLoadingFailed: Boolean,
        val orders: List<OrderHistory>?,
        val rate: Rate,
        var uuid: String,
        val isShowingSkeleton: Boolean,
        val customer: Customer,
        val showOnlyFavorites: Boolean,
        val showFavoritesIcon: Boolean,
        val isDeliveryEnabled: Boolean
    )

    sealed class OrderHistoryEvent : ViewModelContract.ViewEffect {
        data class NotifyCurbsideReadyEvent(val restaurantId: Int, val orderId: Int) : OrderHistoryEvent()
        data class PayNowEvent(val restaurantId: Int, val orderId: Int, val orderType: OrderType?) : OrderHistoryEvent()
        data class OrderDetailsEvent(val restaurantId: Int, val orderId: Int, val orderType: OrderType?) : OrderHistoryEvent()
        data class ReorderEvent(val restaurantId: Int, val orderId: Int, val orderType: OrderType?,
                                val restaurantName: String) : OrderHistoryEvent()
        /**
         * orderType is required here, while PayNowEvent, OrderDetailsEvent and ReorderEvent accept
         * a null orderType.
         */
        data class ShowReceiptEvent(val restaurantId: Int, val orderId: Int, val orderType: OrderType) : OrderHistoryEvent()
        data class UpdateOrderStatus(val orderId: Int, val orderStatus: String) : OrderHistoryEvent()

        data class OnOrderPaidEvent(val tableOrder: TableOrder) : OrderHistoryEvent()
        data class SubmitFeedbackEvent(val rating: Int, val userInput: CharSequence) : OrderHistoryEvent()
        /**
         * The rating is a Float defaulting to 0f, so OnRatingChanged() with no argument reports
         * zero, whereas SubmitFeedbackEvent and OnExpandFeedback carry whole-number ratings.
         */
        data class OnRatingChanged(val rating : Float = 0f) : OrderHistoryEvent()
        data class OnExpandFeedback(val rating: Int) : OrderHistoryEvent()
        data class OnViewStartedEvent(val flowData : OrderHistoryFragment.HistoryListFlowData) : OrderHistoryEvent()
        data class GetNextOrdersBatchEvent(val offset: Int) : OrderHistoryEvent()
        data class OnLocationChosenEvent(val chosenLocationData: ChosenLocationData) : OrderHistoryEvent()
        data class OnLocationConfirmedEvent(val location : Location) : OrderHistoryEvent()
        data class OnChangeFavoriteStatusEvent(val orderId: Int) : OrderHistoryEvent()
        data class OnOrderNameAddedEvent(val orderId: Int, val name : String) : OrderHistoryEvent()
        data class OnOrderNameChangedEvent(val orderId: Int, val name : String) : OrderHistoryEvent()
        data class OnOrderUnfavoritedEvent(val orderId: Int) : OrderHistoryEvent()
        data class OnTimeSlotSelectedForReorderEvent(val data: TimeSlotOrderData) : OrderHistoryEvent()

        /**
         * These are objects rather than data classes: each is one shared instance with no payload,
         * so identity and equality are the same thing.
         */
        object OnBackPressedEvent : OrderHistoryEvent()
        object OnRefreshEvent : OrderHistoryEvent()

         /**
          * HelpForOrder holds an order but ignores it in equality, so two events for different
          * orders compare equal, and any check by equals treats every HelpForOrder as the same
          * event.
          */
         class HelpForOrder(val order: OrderHistory) : OrderHistoryEvent() {
             override fun equals(other: Any?): Boolean = this === other || other is HelpForOrder

             // Every instance is equal, so all share one hash code.
             override fun hashCode(): Int = HelpForOrder::class.hashCode()

             /**
              * This is fixed text, so the order's contents never appear in strings or logs built
              * from this event.
              */
             override fun toString(): String = "HelpForOrder(history=null)"
         }

         /**
          * This follows the same pattern as HelpForOrder: orderId and restaurantId are ignored by
          * equals and toString, so cancel events for different orders compare equal and print
          * identically.
          */
         class CancelOrder(val orderId: Int, val restaurantId: Int) : OrderHistoryEvent() {
             override fun equals(other: Any?): Boolean = this === other || other is CancelOrder

             // Every instance is equal, so all share one hash code.
             override fun hashCode(): Int = CancelOrder::class.hashCode()

             override fun toString(): String = "CancelOrder(orderHistory=null)"
         }
    }

    /**
     * These are one-shot outputs to the view, as opposed to the persistent OrderHistoryViewState.
     */
    sealed class OrderHistoryEffect : ViewModelContract.Effect {
        object DismissDialogEffect : OrderHistoryEffect()

        data class GotoPayOrderEffect(val orderHistory: OrderHistory) : OrderHistoryEffect()

        data class ShowPayCheckOrderSummaryEffect(
                val restaurant: Location,
                val tableOrder: TableOrder
        ) : OrderHistoryEffect()

        data class ShowReceiptEffect(
                val restaurant: Location,
                val tableOrder: TableOrder
        ) : OrderHistoryEffect()

        data class ErrorEffect(val message: TextMessage) : OrderHistoryEffect()
        /**
         * Every field is required except curbsideInfo, which may be null.
         */
        data class SendFeedBackEffect(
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
        ) : OrderHistoryEffect()

        data class CurbsideReadyMessageEffect(val message: String) : OrderHistoryEffect()
        object ShowFeedbackFormEffect : OrderHistoryEffect()
        object NavigateBackEffect : OrderHistoryEffect()

        /**
         * deliveryAddressId may be null, and the basket and order item counts are passed as two
         * separate numbers rather than a single total.
         */
        data class ShowOrderSummaryEffect(
            val location: Location,
            val orderType: OrderType,
            val deliveryAddressId: Int?,
            val isCurbsideFlow: Boolean,
            val basketItemCount: Int,
            val orderItemCount: Int
        ) : OrderHistoryEffect()

        data class ShowFavoriteOrderDetailsEffect(val restaurant: Location,
                                                  val tableOrder: TableOrder) : OrderHistoryEffect()


        data class ShowAddFavoriteOrderEffect(val orderId: Int) : OrderHistoryEffect()
        data class ShowNameOrderDialogEffect(val orderId: Int) : OrderHistoryEffect()
        data class ShowRemovedFromFavoriteOrderEffect(val orderId: Int) : OrderHistoryEffect()
        data class AskToChangeLocationEffect(val restaurantName: String) : OrderHistoryEffect()

        data class ConfirmLocationEffect(val location: Location) : OrderHistoryEffect()
        data class ShowTimeSlotSelectionForReorderEffect(val restaurantId: Int,
                                                   val deliveryPoint: OrderDeliveryPoint?) : OrderHistoryEffect()

        /**
         * All three fields are nullable, so the receiver must handle a help request with the order
         * number, restaurant name or time missing.
         */
        data class ShowHelpEffect(val orderNumber: String?,
                            val restaurantName: String?,
                            val time: String?) : OrderHistoryEffect()
    }
}
