/*
 * Holds the default set of four payment filter types, built once through CollectionsUtil when the
 * object is first used.
 */
package app.wiring

import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.util.CollectionsUtil

object PaymentFilters {
    val defaultPaymentFilters: List<PaymentFilterType> = CollectionsUtil.listOf(
        PaymentFilterType.CREDIT,
        PaymentFilterType.GIFT,
        PaymentFilterType.GOOGLE_PAY,
        PaymentFilterType.CASH
    )
}
