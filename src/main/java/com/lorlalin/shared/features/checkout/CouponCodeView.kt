package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.widget.CheckoutCouponCodeViewImpl
import app.viewmodel.ViewModelContract

interface CouponCodeView : ViewModelContract<CouponCodeView.ViewState, CouponCodeView.CouponEvent> {
    /**
     * With all defaults, ViewState() means no coupon allowed, no code and no scan option, which
     * makes it usable as an initial state.
     */
    data class ViewState(
        val canUseCoupon: Boolean = false,
        val promoCode: String? = null,
        val showScanCode: Boolean = false,
    )

    /**
     * Unlike CheckoutEvent, these are not ViewEffect subtypes.
     */
    sealed class CouponEvent {
        object ScanCodeEvent : CouponEvent()
        data class ApplyPromoCodeEvent(val couponCode: String) : CouponEvent()
        data class OnPromoCodeChangedEvent(val couponCode: String) : CouponEvent()
    }

    fun setCouponEventListener(listener: CheckoutCouponCodeViewImpl.CouponEventListener)
}
