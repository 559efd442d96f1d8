/*
 * Turns coupon callbacks into payment-summary events sent through the view: code edits and
 * submissions carry the code, while a camera click sends a dismiss event.
 */
package com.lorlalin.shared.features.checkout.widget

import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary.CheckoutPaymentSummaryEvent

internal class PaymentSummaryCouponListener(private val view: CheckoutPaymentSummaryViewImpl) :
    CheckoutCouponCodeViewImpl.CouponEventListener {
    override fun onCouponCodeChanged(couponCode: String) {
        view.send(CheckoutPaymentSummaryEvent.OnPromoCodeChangedEvent(couponCode))
    }

    override fun onCouponCodeSubmitted(couponCode: String) {
        view.send(CheckoutPaymentSummaryEvent.ApplyPromoCodeEvent(couponCode))
    }

    override fun onCameraClicked() {
        view.send(CheckoutPaymentSummaryEvent.DismissEvent)
    }
}
