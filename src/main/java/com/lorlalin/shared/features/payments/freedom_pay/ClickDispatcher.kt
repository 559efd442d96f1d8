package com.lorlalin.shared.features.payments.freedom_pay

import android.view.View
import com.lorlalin.shared.features.registration.loyalty.AddLoyaltyParentFragment
import com.lorlalin.shared.features.scan_and_pay.loyalty_and_gift.LoyaltyAndGiftFragment

/**
 * Click listener whose action on [target] is chosen by [type].
 */
class ClickDispatcher(
    private val type: Int,
    private val target: Any
) : View.OnClickListener {

    /**
     * The target must be the class that belongs to its type, or the click throws
     * ClassCastException. The kinds that no caller selects stand, out of the build, in
     * ClickDispatcherUnselected.kt.
     */
    override fun onClick(v: View?) {
        when (type) {
            2 -> {
                target as AddLoyaltyParentFragment
                with(target) {
                    // The dialog is dismissed only when navController has a value and popBackStack()
                    // returns false. When navController is null, nothing happens.
                    if (flowRouter.navController?.popBackStack() == false) {
                        flowRouter.parentFragment.dismiss()
                    }
                }
            }
            6 -> {
                target as LoyaltyAndGiftFragment
                // A detached fragment has no activity, so the click is ignored.
                with(target) { activity?.onBackPressed() }
            }
        }
    }
}
