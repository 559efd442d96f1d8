package com.lorlalin.shared.features.checkout.dialogs

import com.lorlalin.orderon.R

/** The checkout payment summary's attributes (CheckoutPaymentSummaryViewImpl): 0/1 = row text appearance/colour, 2/3 = total text appearance/colour. */
object StyleableArrays {
    val checkoutPaymentSummaryView: IntArray = R.styleable.CheckoutPaymentSummaryView
}
