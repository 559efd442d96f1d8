/*
 * Declares the checkout screen contract. Model is the rendered state, and CheckoutEvent is the
 * event type bound to ViewModelContract alongside it. CheckoutEffect values go out through the
 * input function instead. Each screen section is exposed as its own nullable contract, so state
 * can be wired to sections one by one.
 */
package com.lorlalin.shared.features.checkout

import android.content.Context
import android.view.View
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.features.checkout.dine_in.views.DineInScanItemContract
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract

interface CheckoutScreen2 : ViewModelContract<CheckoutScreen2.Model, CheckoutScreen2.CheckoutEvent> {
    /**
     * Plain state snapshot with no defaults, so every field, including orderType, must be given
     * whenever a Model is built.
     */
    data class Model(
        val isLoading: Boolean,
        val placeOrderEnabled: Boolean,
        val needRefreshOrder: Boolean,
        val isGooglePaySelected: Boolean,
        val isAddCutleryEnabled: Boolean,

        val restaurantLogoUrl: String?,
        val placeOrderBtnTitle: Int?,
        val closeBtnEnabled: Boolean,
        val total: Amount?,
        val preOrderedItemsCount: Int,
        val orderType: OrderType,
        val table: String?,
        val restaurantName: String?,

        val isEmptyOrder: Boolean,
        val isAddDineInItemsEnabled: Boolean,
    )

    /**
     * User-driven events. Most carry no data and are singleton objects, so a when over this sealed
     * class can match them by identity.
     */
    sealed class CheckoutEvent : ViewEffect {
        object AddCutleryEvent : CheckoutEvent()
        object PlaceOrderEvent : CheckoutEvent()
        object CloseEvent : CheckoutEvent()
        object BackEvent : CheckoutEvent()

        object ToggleGooglePayEvent : CheckoutEvent()
        /**
         * The one event with a payload. It carries a Context and an optional pay button View, and
         * as a data class it compares equal by these values.
         */
        data class RequestedViewDataForGooglePayEvent(val context: Context, val payButton: View?) :
            CheckoutEvent()

        object AddDineInItemsEvent : CheckoutEvent()
        object RefreshOrderEvent : CheckoutEvent()
        object OpenOrderEvent : CheckoutEvent()
    }

    /**
     * Effects are separate from ViewEffect and reach the screen only through input, not through
     * the ViewModelContract type arguments.
     */
    sealed class CheckoutEffect {
        object NavigateBackEffect : CheckoutEffect()

        object ShowOrderEffect : CheckoutEffect()
        object ShowCloseEffect : CheckoutEffect()
        object ShowCutleryEffect : CheckoutEffect()
    }

    /**
     * Every section is nullable, so a screen may leave any part out and callers must null-check
     * before use.
     */
    val loadingView: PaymentListView?
    val closeView: CheckoutOrderItemListContract?
    val orderSummaryView: OrderTypeSelectionView?
    val totalView: CheckoutScreen?
    val checkoutEffects: CheckoutPaymentSummary?
    val restaurantView: OrderTypeToggleView?
    val input: (CheckoutEffect) -> Unit
    val couponView: AdditionalNotesContract?
    val dineInView: DineInScanItemContract?
    val cutleryView: CheckoutLoyaltyContract?
    val orderItemsView: OrderItemsView?
    val googlePayView: PairingContract?
    val primaryButton: LocationView?
    val secondaryButton: LocationView?

}
