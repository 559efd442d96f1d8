/*
 * Sorts payment card actions ascending by seqNum; a null action throws, since both arguments are
 * asserted non-null.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import com.lorlalin.shared.data.network.model.PaymentCardAction

class PaymentCardActionComparator : Comparator<PaymentCardAction?> {
    override fun compare(first: PaymentCardAction?, second: PaymentCardAction?): Int =
        compareValues(first!!.seqNum, second!!.seqNum)
}
