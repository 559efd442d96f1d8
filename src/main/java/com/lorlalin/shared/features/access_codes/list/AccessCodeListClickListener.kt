package com.lorlalin.shared.features.access_codes.list

import android.view.View
import com.lorlalin.shared.features.checkout.CouponCodeView
import com.lorlalin.shared.features.checkout.widget.CheckoutCouponCodeViewImpl
import com.lorlalin.shared.features.migration.flow.childs.FourDigitsFragment
import com.lorlalin.shared.features.migration.flow.childs.PostalCodeFragment
import com.lorlalin.shared.features.migration.flow.childs.SubscribeToEmailFragment
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormActivity

// Shared click handler; [type] selects the action performed on [receiver].
// The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
// Kind 8 (the scanned item's remove button) stands in cpg/ResetClickListener.
// Kind 10 (the gift card copy of CustomSwitchView, left out of the build) stands in the *Unselected.kt file.
class AccessCodeListClickListener(
    val type: Int,
    val receiver: Any
) : View.OnClickListener {
    // The migration pages' toolbars pass only themselves: kinds 19 and 20.

    /**
     * Every branch casts receiver with an unchecked as, so a type/receiver mismatch throws
     * ClassCastException on click, not at construction. Callers depend on these numbers, so
     * renumbering a branch changes what existing listeners do.
     */
    override fun onClick(v: View) {
        // Any type outside 0..28 falls through to else and is treated as
        // CreditCard3dsFormActivity.
        when (type) {
            0 -> {
                val fragment = receiver as AccessCodeListFragment
                // A fragment that is no longer attached has no activity, so the click does
                // nothing.
                fragment.activity?.onBackPressed()
            }
            5 -> {
                val view = receiver as CheckoutCouponCodeViewImpl
                // When a coupon listener is set it takes the camera click, and no ScanCodeEvent is
                // sent.
                view.couponEventListener?.let {
                    it.onCameraClicked()
                }
                    ?: run {
                        view.eventDispatcher.send(CouponCodeView.CouponEvent.ScanCodeEvent)
                    }
            }
            18 -> {
                val fragment = receiver as FourDigitsFragment
                fragment.activity?.onBackPressed()
            }
            21 -> {
                val fragment = receiver as PostalCodeFragment
                fragment.activity?.onBackPressed()
            }
            22 -> {
                val fragment = receiver as SubscribeToEmailFragment
                fragment.activity?.onBackPressed()
            }
        }
    }
}
