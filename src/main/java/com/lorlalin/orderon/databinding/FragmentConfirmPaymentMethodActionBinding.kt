/*
 * Holds the confirm-payment-method screen's views: the toolbar, payment method info, message,
 * personal-info consent view, and cancel and confirm buttons. They are looked up once from an
 * inflated root through bind, and the private constructor leaves bind as the only way to create
 * the binding.
 */
package com.lorlalin.orderon.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.presentation.widget.PaymentMethodInfoView

/** View binding for res/layout/fragment_confirm_payment_method_action.xml, as the Android build would generate it. */
class FragmentConfirmPaymentMethodActionBinding private constructor(
    val root: LinearLayout,
    val toolbar: ToolbarSimple,
    val paymentMethodInfoView: PaymentMethodInfoView,
    val message: TextView,
    val personalInfoConsent: PersonalInfoConsentView,
    val cancelButton: TextView,
    val confirmButton: TextView
) {
    companion object {
        /**
         * The root is cast to LinearLayout, and each child is found by its id. findViewById's type
         * is inferred from the constructor parameter in the same position, so the id order here
         * must follow the parameter order.
         */
        fun bind(root: View): FragmentConfirmPaymentMethodActionBinding = FragmentConfirmPaymentMethodActionBinding(
            root as LinearLayout, root.findViewById(R.id.toolbar), root.findViewById(R.id.payment_method_info_view),
            root.findViewById(R.id.message), root.findViewById(R.id.personal_info_consent),
            root.findViewById(R.id.cancel_button), root.findViewById(R.id.confirm_button)
        )
    }
}
