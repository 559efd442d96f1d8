/*
 * Defines the contract for a receipt screen's view model, typed by three nested types: Event for
 * user actions and the loaded order, State for a snapshot of the screen, and Effect for one-off
 * results such as navigation, toasts and feedback submission. state() and news() return the
 * contract's viewState and effects streams so that bindings can observe them. State is rebuilt
 * whole on each change, and its uuid lets a copy differ from its source.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderStatus
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.ApexLockerOrderState
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerSeating
import com.lorlalin.shared.data.ui.DisputeReason
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.OrderItemDispute
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.presentation.ViewModelContract
import org.joda.time.DateTime
import java.util.UUID

interface ReceiptFeature : ViewModelContract<ReceiptFeature.Event, ReceiptFeature.State, ReceiptFeature.Effect> {

    // The store's state and one-off effects, as the controller's bindings read them.
    fun state(): LiveData<State> = viewState

    fun news(): LiveData<Effect> = effects

    /**
     * Objects here carry no data, while OrderLoadedEvent is a plain class, so its equality is by
     * reference and two instances with the same fields never compare equal.
     */
    sealed class Event {
        object OnRetryEvent: Event()
        object OnContactSupportEvent: Event()
        object OnBackClickedEvent : Event()
        object OnCloseClickedEvent: Event()
        object OnBarcodeClickedEvent: Event()
        object OnRateAppDismissedEvent: Event()
        data class OnExpandRateEvent(val rating: Int): Event()
        class OrderLoadedEvent(
            val tableOrder: TableOrder,
            val restaurantId :Int,
            val location: Location?
        ): Event()
        data class OnSubmitFeedbackEvent(val rating: Int, val feedbackText: CharSequence): Event()

        data class DisputeOrderItemClickedEvent(val id: Int): Event()
        data class CancelDisputeOrderItemClickedEvent(val id: Int): Event()
        data class FavoriteOrderItemClickedEvent(val id: Int): Event()
        /**
         * Unlike OnExpandRateEvent and OnSubmitFeedbackEvent, which take an Int rating, this event
         * carries the rating as a Float.
         */
        data class OnSubmitRatingChangedEvent(val currentRating: Float): Event()
        data class OnSelectOrderItemDisputeReasonEvent(val orderItem: OrderMenuItemResponse, val selectedIssue: DisputeReason): Event()

        object OnSubmitDisputeEvent: Event()
        object OnMapClickedEvent: Event()
    }

    /**
     * Defines single-time events which may be produced in response to viewModel logic.
     */
    sealed class Effect {
        object NavigateToHomeEffect : Effect()
        object NavigateBackEffect : Effect()
        /**
         * ShowToastEffect is a plain class with a nullable message, so each instance is distinct
         * even when the messages match.
         */
        class ShowToastEffect(val message: String?) : Effect()
        object ShowPickupCodeEffect: Effect()
        object NavigateToRateAppEffect: Effect()
        object ShowMenuEffect: Effect()
        object ShowSupportEffect: Effect()
        data class NavigateToMapEffect(val coordinates: GeoCoordinate) : Effect()
        data class NavigateToOrderItemDisputeEffect(val orderItem: OrderMenuItemResponse, val restaurantId: Int) : Effect()
        /**
         * SendFeedBackEffect bundles the order, restaurant, rating and message for one feedback
         * submission, and curbsideInfo is its only nullable field.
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
            val isShowBadMarkExplanation: Boolean,
            ): Effect()
        data class NavigateToCheckInFlowEffect(val restaurantId: Int, val orderId: Int) : Effect()
    }

    /**
     * Most fields are nullable, while isLoading, the rate-app and locker flags, orderState,
     * favoriteOrderedItemsId, disputeViewState, disputeMap and uuid have no null form. uuid takes
     * part in the generated equals and hashCode, so two states that match in every other field
     * still compare unequal when their uuids differ.
     */
    data class State(
        val isLoading:Boolean,
        val customer: Customer?,
        val tagLine:String?,
        val orderType: OrderType?,
        val orderStatus: OrderStatus?,
        val pickupDateTime: DateTime?,
        val location: Location?,
        val customerSeating: CustomerSeating?,
        val orderedItems: List<OrderMenuItemResponse>?,
        val tableOrder: TableOrder?,
        val curbsideData: CurbsideData?,
        val favoriteOrderedItemsId: Map<Int, Int?>,
        val showRateApp: Boolean,
        val isRateAppExpandable: Boolean,
        val isRateAppExpanded: Boolean,
        val tableReference: String?,
        val isApexLockerEnabled: Boolean,
        val orderState: ApexLockerOrderState,
        val pickupCode: String?,
        val barcode: Bitmap?,
        val orderId: String?,
        val beaconName: String?,
        val currentBrand: SelectedBrand?,
        val processingMessage: String?,
        val disputeViewState: DisputeContract.DisputeViewState,
        val disputeMap: HashMap<Int, OrderItemDispute>,
        val uuid: String
    ) {
        // Same state under a fresh uuid, so that it counts as a new state.
        fun copy(): State {
            // The named argument routes this call to the generated copy, so it does not recurse. A
            // bare copy() call resolves to this overload rather than the generated one, because
            // Kotlin prefers the candidate that needs no default arguments.
            return copy(uuid = UUID.randomUUID().toString())
        }

    }
}
