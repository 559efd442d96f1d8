/*
 * Turns coupon-field callbacks into loyalty events on the editable loyalty view. A text change
 * sends a promo-code-changed event, a submit sends an apply-promo-code event, and a camera click
 * sends a reset-loyalty event.
 */
package com.lorlalin.shared.features.checkout.dine_in.views

import com.lorlalin.shared.features.checkout.CheckoutLoyaltyContract
import com.lorlalin.shared.features.checkout.widget.CheckoutCouponCodeViewImpl

class CouponListener(
    private val view: CheckoutEditableLoyaltyView
) : CheckoutCouponCodeViewImpl.CouponEventListener {
    override fun onCouponCodeChanged(couponCode: String) {
        view.sendEvent(CheckoutLoyaltyContract.LoyaltyEvent.PromoCodeChangedEvent(couponCode))
    }

    override fun onCouponCodeSubmitted(couponCode: String) {
        view.sendEvent(CheckoutLoyaltyContract.LoyaltyEvent.ApplyPromoCodeEvent(couponCode))
    }

    override fun onCameraClicked() {
        view.sendEvent(CheckoutLoyaltyContract.LoyaltyEvent.ResetLoyaltyEvent)
    }

}
