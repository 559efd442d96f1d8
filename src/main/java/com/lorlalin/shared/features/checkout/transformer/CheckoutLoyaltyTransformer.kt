/*
 * Maps checkout store state into the loyalty section's view state and routes that section's
 * events. Most events become checkout store events, accepting the terms becomes a flow output, and
 * a scanned promo code that arrives as controller input is passed down as loyalty view input.
 * stateToView combines the loyalty redemption state, the recorded payments, a location setting and
 * a few checkout flags, and falls back to a default view state when there is no store state.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.features.checkout.CheckoutContract
import android.content.res.Resources
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.SettingName
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutInput
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutInput.OnPromoCodeScannedEvent
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput.ShowLoyaltyOutput
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.LoyaltyEvent
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.LoyaltyEvent.ApplyPromoCodeEvent
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.LoyaltyEvent.LoyaltyDismissedEvent
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.LoyaltyEvent.LoyaltyTermsAcceptedEvent
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.LoyaltyEvent.PromoCodeChangedEvent
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.LoyaltyEvent.RedeemAmountDoneEvent
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.LoyaltyEvent.RedeemAmountManualEvent
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.LoyaltyEvent.ResetLoyaltyEvent
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.LoyaltyEvent.ToggleLoyaltyEvent
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.LoyaltyInput
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.LoyaltyInput.ApplyPromoCodeInput
import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract.CheckoutLoyaltyViewState as LoyaltyViewState
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.unboxOrZero

class CheckoutLoyaltyTransformer(resources: Resources, val helper: PriceFormatter) {

    /**
     * Never returns null: a null store state gives LoyaltyViewState() with its default values.
     */
    val stateToView: (CheckoutState?) -> LoyaltyViewState = { source ->
        if (source != null) {
            source.loyaltyRedemptionState.let {
                // The amount already paid by loyalty is taken from the first payment whose method
                // is a loyalty card. A missing payment or paid amount goes through unboxOrZero.
                val paidAmount = source.paymentMethodState.payments
                        .firstOrNull {p -> p.paymentMethod.isLoyaltyCard }
                        ?.paidAmount.unboxOrZero()

                // Every argument, the named ones included, sits in the constructor's parameter
                // order, as Kotlin requires when positional arguments follow named ones. The
                // coupon flag is true only when the location's CouponCodeFlag setting parses to
                // true. A missing location or setting gives false, and a null orderType is shown
                // as TakeOutOrder.
                LoyaltyViewState(
                        it.isChecked,
                        it.isRedeemPointsVisible,
                        it.payment,
                        paidAmount,
                        it.maxPaidAmount,
                        it.minRedeemAmount,
                        it.minRedeemPoints,
                        source.locationState
                                ?.location
                                ?.findSettingValue(SettingName.CouponCodeFlag, null)
                                ?.let { flag -> Location.parseBooleanSetting(flag) }
                                ?: false,
                        source.showScanCode,
                        source.enableRewardsAndOffers,
                        needAcceptLoyaltyTermsAndConditions = it.needAcceptLoyaltyTermsAndConditions,
                        canEditLoyaltyAmount = it.canEditLoyaltyAmount,
                        source.orderType ?: OrderType.TakeOutOrder
                )
            }
        } else {
            LoyaltyViewState()
        }
    }


    /**
     * Reset and dismissal are forwarded as the store's submit event and tip-dialog-dismissed
     * event. RedeemPromptHiddenEvent gives null here and in viewEventToOutput, so it reaches
     * neither the store nor the flow.
     */
    val viewEventToStoreEvent: (LoyaltyEvent?) -> CheckoutContract.CheckoutEvent? = { source ->
        when (source) {
            is ToggleLoyaltyEvent -> CheckoutContract.CheckoutEvent.OnLoyaltyToggleEvent(source.isChecked)
            is ApplyPromoCodeEvent -> CheckoutContract.CheckoutEvent.OnApplyPromoCodeEvent(source.couponCode)
            is PromoCodeChangedEvent -> CheckoutContract.CheckoutEvent.OnPromoCodeChangedEvent(source.couponCode)
            is ResetLoyaltyEvent -> CheckoutContract.CheckoutEvent.OnSubmitClickedEvent
            is LoyaltyDismissedEvent -> CheckoutContract.CheckoutEvent.OnTipDialogDismissedEvent
            is RedeemAmountManualEvent -> CheckoutContract.CheckoutEvent.OnRedeemAmountChangedManuallyEvent(source.amount)
            is RedeemAmountDoneEvent -> CheckoutContract.CheckoutEvent.OnRedeemAmountActionDoneEvent(source.amount)
            LoyaltyTermsAcceptedEvent, null -> null // Only the controller responds to this event
            is LoyaltyEvent.RedeemPromptHiddenEvent -> null
        }
    }

    /**
     * The else branch lets any new loyalty event default to null here without a compile error,
     * unlike the exhaustive mapping above.
     */
    val viewEventToOutput: (LoyaltyEvent?) -> CheckoutOutput? = { source ->
        when (source) {
            is LoyaltyTermsAcceptedEvent -> ShowLoyaltyOutput
            else -> null
        }
    }
    /**
     * This extension lambda runs on the flow's input. Only a scanned promo code is forwarded, and
     * every other input gives null.
     */
    val controllerInputToCheckoutLoyaltyViewInput: CheckoutInput.() -> LoyaltyInput? = {
        when (this) {
            is OnPromoCodeScannedEvent -> {
                ApplyPromoCodeInput(promoCode)
            }
            else -> null
        }
    }
}
