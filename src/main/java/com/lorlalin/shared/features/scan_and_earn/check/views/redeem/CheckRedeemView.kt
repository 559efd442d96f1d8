/*
 * Declares the contract between a redeem widget and its driver: a ViewState snapshot goes in for
 * rendering, and RedeemEvent values come back out. Each state carries a random uuid, so two states
 * with otherwise equal fields still differ.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.redeem

import java.util.UUID
import app.viewmodel.ViewModelContract

interface CheckRedeemView : ViewModelContract<CheckRedeemView.ViewState, CheckRedeemView.RedeemEvent> {

    data class ViewState(
        val isRedeemAvailable: Boolean = false,
        val isRedeemLessThanMinAmount: Boolean = false,
        val outstandingRedeemAmount: Double = 0.0,

        val availableRedeemAmountInPoints: Double = 0.0,
        val availableRedeemAmount: Double = 0.0,

        val redeemedAmountInPoints: Double = 0.0,
        val redeemedAmountInCurrency: Double = 0.0,

        val isViewOffersEnabled: Boolean = true,
        val minRedeemAmount: Double = 0.0,
        val maxRedeemAmount: Double = 0.0,
        val uuid: String = UUID.randomUUID().toString()
    ) {
        /**
         * Returns the same state with a fresh random uuid, so data-class equality treats it as a
         * new value.
         */
        fun withNewUuid() = copy(uuid = UUID.randomUUID().toString())
    }

    sealed class RedeemEvent {
        object RedeemOn : RedeemEvent()
        object RedeemOff : RedeemEvent()
        object ViewOffers : RedeemEvent()

        data class OnRedeemAmountManuallyChangedEvent(
            val redeemAmount: Double
        ) : RedeemEvent()
    }
}
