/*
 * Orders payment method types by their index in the builder's sortOrder, read on each comparison.
 * For example, GiftCard at index 0 sorts before Credit at index 2, and two unlisted types compare
 * equal.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.data.network.model.PaymentMethodType

class PaymentMethodTypeComparator(private val paymentMethodListBuilder: PaymentMethodListBuilder.PaymentMethodListBuilderImpl) : Comparator<PaymentMethodType> {

    // Types missing from the sort order go last
    override fun compare(first: PaymentMethodType, second: PaymentMethodType): Int {
        return compareValues(
            paymentMethodListBuilder.sortOrder
                .indexOf(first)
                .takeIf { it >= 0 } ?: Int.MAX_VALUE,
            paymentMethodListBuilder.sortOrder
                .indexOf(second)
                .takeIf { it >= 0 } ?: Int.MAX_VALUE
        )
    }
}
