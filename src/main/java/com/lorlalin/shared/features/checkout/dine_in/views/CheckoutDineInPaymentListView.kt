/*
 * Dine-in payment list that adds an enable checkbox and a content section on top of what
 * PaymentListViewImpl renders. Checkbox changes go to a CheckedChangeListener built with this
 * view. render mirrors state.isPayWithTheApp back into the checkbox and into the content section's
 * visibility.
 */
package com.lorlalin.shared.features.checkout.dine_in.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.presentation.widget.PaymentListViewImpl
import com.lorlalin.shared.util.setVisibilityOr

class CheckoutDineInPaymentListView(context: Context, attrs: AttributeSet?) : PaymentListViewImpl(context, attrs, 0) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val enableCheckbox: CheckBox?
    private val contentLayout: View?

    init {

        // Either view may be missing from the layout; every later use is null-guarded.
        enableCheckbox = findViewById(R.id.checkout_dine_in_payment_list_enable_checkbox)
        contentLayout = findViewById(R.id.checkout_dine_in_payment_list_content_layout)

        // Handle enabling and disabling the payment list
        enableCheckbox?.setOnCheckedChangeListener(CheckedChangeListener(0, this))
    }

    override fun render(state: PaymentListView.PaymentListViewState) {
        super.render(state)

        val isPayWithTheApp = state.isPayWithTheApp

        // Rendering enable checkbox
        if (enableCheckbox != null && enableCheckbox.isChecked != isPayWithTheApp) {
            // Because of the comparison above, render only writes the checkbox when it is out of
            // step with the state.
            enableCheckbox.isChecked = isPayWithTheApp
        }
        // Rendering content layout
        contentLayout?.let {
            it.setVisibilityOr(View.GONE, isPayWithTheApp)
        }
    }
}
