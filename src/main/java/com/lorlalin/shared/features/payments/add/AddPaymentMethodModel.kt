/*
 * Render state for the chooser: the payment method types to list, in display order.
 */
package com.lorlalin.shared.features.payments.add

data class Model(
        val types: List<AddPaymentMethodType>
)
