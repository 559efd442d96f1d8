package com.lorlalin.shared.features.checkout.dine_in.views

import android.widget.CompoundButton
import com.lorlalin.shared.presentation.widget.PaymentListView

/**
 * The type picks the branch, and the target must be that branch's class or the cast throws. The
 * kinds that no caller selects stand, out of the build, in CheckedChangeListenerUnselected.kt.
 */
class CheckedChangeListener(
    private val type: Int,
    private val target: Any ) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (type) {
            // The checked state is forwarded as the pay-with-app choice.
            0 -> {
                (target as CheckoutDineInPaymentListView)
                    .send(PaymentListView.PaymentListEvent.OnPayWithAppClickedEvent(isChecked))
            }
        }
    }
}
