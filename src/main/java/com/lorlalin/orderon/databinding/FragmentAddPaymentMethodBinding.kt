/*
 * Binds the add-payment-method layout: its LinearLayout root, toolbar and payment-type list, each
 * found by id under the root.
 */
package com.lorlalin.orderon.databinding

import android.view.View
import android.widget.LinearLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple

/** View binding for res/layout/fragment_add_payment_method.xml, as the Android build would generate it. */
class FragmentAddPaymentMethodBinding private constructor(
    val root: LinearLayout,
    val toolbar: ToolbarSimple,
    val paymentMethodTypes: LinearLayout
) {
    companion object {
        /**
         * The root passed in must itself be the LinearLayout, or the cast throws
         * ClassCastException.
         */
        fun bind(root: View): FragmentAddPaymentMethodBinding =
            FragmentAddPaymentMethodBinding(root as LinearLayout, root.findViewById(R.id.toolbar), root.findViewById(R.id.payment_method_types))
    }
}
