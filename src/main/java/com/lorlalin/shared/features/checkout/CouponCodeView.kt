package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.widget.CheckoutCouponCodeViewImpl
import app.viewmodel.ViewModelContract

interface CouponCodeView : ViewModelContract<CouponCodeView.CouponViewState, CouponCodeView.CouponEvent> {
    /**
     * With all defaults, CouponViewState() means no coupon allowed, no scan option and no code,
     * which makes it usable as an initial state.
     */
    data class CouponViewState(
        val isVisible: Boolean = false,
        val isCameraVisible: Boolean = false,
        val couponCode: String? = null,
    )

    /**
     * Unlike CheckoutEvent, these are not ViewEffect subtypes.
     */
    sealed class CouponEvent {
        object ScanCodeEvent : CouponEvent()
        data class ApplyPromoCodeEvent(val couponCode: String) : CouponEvent()
        data class OnPromoCodeChangedEvent(val couponCode: String) : CouponEvent()
    }

    var couponEventListener: CheckoutCouponCodeViewImpl.CouponEventListener?
}
