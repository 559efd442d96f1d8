/*
 * Declares the order-history screen contract: an immutable StateModel that the view renders and a
 * sealed Event hierarchy that the view sends back, both bound as the type arguments of
 * ViewModelContract. Each order row arrives as an OrderHistoryUi whose texts are already formatted
 * for display. The optional RateUi carries the feedback prompt shown with the list.
 */
package com.lorlalin.shared.features.history.contracts

import androidx.annotation.DrawableRes
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract

interface OrderHistoryMviView : ViewModelContract<OrderHistoryMviView.StateModel, OrderHistoryMviView.Event> {

    /**
     * Every user action and lifecycle signal is one subclass, so a `when` over Event can be
     * exhaustive without an else branch.
     */
    sealed class Event : ViewEffect {
        data class OnOrderDetailsClick(val restaurantId: Int, val orderId: Int, val orderType: OrderType?) :
            Event()

        data class OnExpandFeedbackEvent(val rating: Int, val data: RateUi) : Event()
        /**
         * Unlike the expand and submit events, this one takes a nullable state and a Float rating,
         * so partial star values pass through unconverted.
         */
        data class OnRatingChangedEvent(val state: RateUi?, val currentRating: Float) : Event()
        data class OnSubmitFeedbackClick(val rating: Int, val feedbackText: CharSequence, val data: RateUi) : Event()
        data class OnPayNowClick(val restaurantId: Int, val orderId: Int, val orderType: OrderType?) : Event()
        data class OnCheckInClick(val restaurantId: Int, val orderId: Int) : Event()

        /**
         * This is the only order event whose orderType is non-null.
         */
        data class OnViewOrderReceipt(val restaurantId: Int, val orderId: Int, val orderType: OrderType) : Event()

        data class OnReorderClick(
            val restaurantId: Int,
            val orderId: Int,
            val orderType: OrderType?,
            val restaurantName: String,
        ) : Event()

        data class OnIamHereClick(val restaurantId: Int, val orderId: Int) : Event()
        /**
         * Retry, Dismiss and Init are singletons and carry no data, so they compare by identity.
         */
        object Retry : Event()

        data class OnChangeFavoriteStatus(
            val restaurantId: Int,
            val orderId: Int,
        ) : Event()

        /**
         * The offset tells the handler where the next page of orders should start.
         */
        data class LoadMore(val offset: Int) : Event()
        object Dismiss : Event()
        object Init : Event()
    }

    data class RateUi(
        val showRate: Boolean,
        val model: RateDetailsUi,
    ) {
        /**
         * collectRateMsgExternally is a flag on each RateDetailsUi instance.
         */
        data class RateDetailsUi(
            val title: String,
            val hint: String,
            val btnSubmitText: String,
            val isExpanded: Boolean,
            val rating: Float,
            val userInput: String?,
            val collectRateMsgExternally: Boolean
        )
    }

    data class OrderHistoryUi(
        val id: Int,
        val restaurantId: Int,
        val restaurantName: String?,
        val titleOrderType: String,
        val title: String,
        val titleOrderDate: String,
        val titleTotalPrice: String,
        val orderItems: List<String>,
        val isCancelable: Boolean,
        val wasCancelledByUser: Boolean,
        val isOrderPass: Boolean,
        val orderDisplayStatus: DisplayStatus,
        val bottomActionButton: ActionButtonType,
        val orderType: OrderType,
        val isReorderEnabled: Boolean,
        val tableNumber: String?,
        val orderName: String?,
        val isFavoriteOrder: Boolean
    ) {
        /**
         * Because it is declared in the class body, this is computed once per instance and is left
         * out of equals, hashCode, copy and toString; for example, ["Pizza", "Cola"] gives
         * "Pizza\nCola".
         */
        val ordersStr = orderItems.joinToString("\n")

        /**
         * Only one bottom action is chosen per order row.
         */
        enum class ActionButtonType {
            REORDER,
            I_AM_HERE,
            CHECK_IN,
            DETAILS,
            PAY_NOW
        }

        /**
         * NoStatus lets a row show no status at all, without a null field.
         */
        sealed class DisplayStatus {
            data class WithIcon(@DrawableRes val iconRes: Int, val displayText: String) : DisplayStatus()
            data class TextOnly(val displayText: String) : DisplayStatus()
            object NoStatus : DisplayStatus()
        }
    }

    /**
     * The flags here are independent Booleans, so nothing in the type stops isLoading and
     * isOrdersLoadingFailed from both being true.
     */
    data class StateModel(
        val uuid: String,
        val isLoading: Boolean,
        val rateState: RateUi?,
        val orders: List<OrderHistoryUi>,
        val isShowingSkeleton: Boolean,
        val isOrdersLoadingFailed: Boolean,
        val isGuest: Boolean,
        val showOnlyFavorites: Boolean,
        val showFavoritesIcon: Boolean,
        val isDeliveryEnabled: Boolean,
    )
}
