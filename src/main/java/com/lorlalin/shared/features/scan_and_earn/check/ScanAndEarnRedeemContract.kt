/*
 * Declares the contract between the scan-and-earn redeem screen and its view model, using the
 * shared ViewModelContract generic. Events flow in from the UI, ViewState holds what the screen
 * renders, and Effects are outputs such as navigation and errors.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.scan_and_earn.check.views.redeem.CheckRedeemView
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface ScanAndEarnRedeemContract :
    ViewModelContract<ScanAndEarnRedeemContract.Event,
            ScanAndEarnRedeemContract.ViewState,
            ScanAndEarnRedeemContract.Effect> {

    /**
     * Every field has a default, so ViewState() alone is a complete starting state: not loading,
     * no order, no programs, and the button titled with the get-my-points string.
     */
    data class ViewState(
        val isLoading: Boolean = false,

        val tableOrder: TableOrder? = null,
        val paymentCardPrograms: List<PaymentCardProgram> = listOf(),

        val redeemViewState: CheckRedeemView.ViewState = CheckRedeemView.ViewState(),
        val btnTitleResId: Int = R.string.mgn_dine_in_check_get_my_points_btn
    )

    sealed class Event {
        /**
         * Carries the table order the screen starts from.
         */
        data class InitialEvent(val tableOrder: TableOrder) : Event()
        object OnDismissEvent : Event()
        object OnConfirmEvent : Event()
        object OnScanEvent : Event()
        object OnRedeemClickEvent : Event()

        /**
         * Carries the amount as a Double, so a fractional redemption value can be entered.
         */
        data class OnRedeemAmountManuallyChangedEvent(val redeemAmount: Double) : Event()
        data class OnApplyOfferToOrderEvent(val discount: Discount?) : Event()

    }

    sealed class Effect {
        data class Error(val message: TextMessage) : Effect()
        object DismissEffect : Effect()
        data class NavigateToReceiptEffect(
            val tableOrder: TableOrder,
            val customerName: String
        ) : Effect()
        /**
         * Both targetTime and selectedDiscount may be null, so the offers screen can be opened
         * with no time set and no discount chosen.
         */
        data class NavigateToOrderOffersEffect(
            val locationId: Int,
            val orderItems: List<OrderMenuItemResponse>,
            val targetTime: String?,
            val selectedDiscount: Discount?,
            val orderType: OrderType
        ) : Effect()
        object NavigateBackEffect : Effect()
        /**
         * Carries the allowed minimum and maximum redemption amounts, so the error can show the
         * valid range.
         */
        data class ShowIncorrectRedemptionErrorEffect(
            val minRedemptionAmount: Double,
            val maxRedemptionAmount: Double
        ) : Effect()
    }

    /**
     * Has only one subtype, which wraps a TableOrder.
     */
    sealed class RedeemResult {
        data class TableOrderResult(val tableOrder: TableOrder) : RedeemResult()
    }
}
