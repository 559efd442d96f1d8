package com.lorlalin.shared.features.payments

import androidx.annotation.DrawableRes
import com.lorlalin.shared.data.ui.PaymentMethod

/**
 * One row of the payment-method list: the method, its icon, title and balance line, and whether
 * it is checked. Rows built for selection hide the row arrow.
 */
data class PaymentMethodItem(
    val paymentMethod: PaymentMethod,
    val hideArrow: Boolean,
    @DrawableRes val imageResId: Int,
    val title: String,
    val subtitle: String?,
    val checked: Boolean,
    val showDefault: Boolean = true,
    val showDividerTop: Boolean = false
)

/**
 * A view that shows one payment-method row.
 */
interface PaymentMethodItemView {
    fun bindState(state: Any)

    fun render(item: PaymentMethodItem) = bindState(item)
}
