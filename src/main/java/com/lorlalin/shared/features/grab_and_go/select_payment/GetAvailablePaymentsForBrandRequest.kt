/*
 * Holds the brand and the predicate that GetAvailablePaymentsForBrandUseCase uses to choose the
 * payment methods it returns.
 */
package com.lorlalin.shared.features.grab_and_go.select_payment

import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.ui.PaymentMethod

data class GetAvailablePaymentsForBrandRequest(
    val selectedBrand: SelectedBrand?,
    val filter: ((PaymentMethod) -> Boolean)?,
)
