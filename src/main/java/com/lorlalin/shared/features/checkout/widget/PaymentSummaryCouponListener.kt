package com.lorlalin.shared.features.checkout.widget

import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary.CheckoutPaymentSummaryEvent

/**
 * Turns coupon callbacks into payment summary events.
 */
class PaymentSummaryCouponListener(private val view: CheckoutPaymentSummaryViewImpl) :
    CheckoutCouponCodeViewImpl.CouponEventListener {
    override fun onCouponCodeChanged(couponCode: String) {
        view.dispatch(CheckoutPaymentSummaryEvent.OnPromoCodeChangedEvent(couponCode))
    }

    override fun onCouponCodeSubmitted(couponCode: String) {
        view.dispatch(CheckoutPaymentSummaryEvent.ApplyPromoCodeEvent(couponCode))
    }

    override fun onCameraClicked() {
        // A camera click dismisses the summary.
        view.dispatch(CheckoutPaymentSummaryEvent.DismissEvent)
    }
}
