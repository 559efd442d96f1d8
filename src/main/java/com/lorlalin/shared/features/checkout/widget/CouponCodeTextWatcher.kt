/*
 * After each change, trims the coupon text, using an empty string when the editable is null, and
 * reports it to the view's coupon listener or, failing that, as a promo-code-changed event.
 */
package com.lorlalin.shared.features.checkout.widget

import android.text.Editable
import android.text.TextWatcher
import com.lorlalin.shared.features.checkout.CouponCodeView.CouponEvent

class CouponCodeTextWatcher(private val impl: CheckoutCouponCodeViewImpl) : TextWatcher  {
    override fun afterTextChanged(editable: Editable?) {
        val couponCode = editable?.toString()?.trim() ?: ""
        // The dispatcher branch runs only when no listener is set, since the listener call yields
        // Unit rather than null.
        impl.couponEventListener?.run {
            this.onCouponCodeChanged(couponCode)
        } ?: impl.eventDispatcher.send(CouponEvent.OnPromoCodeChangedEvent(
            couponCode
        ))
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // no op
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // no op
    }
}
