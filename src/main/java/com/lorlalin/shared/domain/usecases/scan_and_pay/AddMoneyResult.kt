/*
 * Wraps the customer card produced when money is added to it.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.ui.CustomerCard

data class AddMoneyResult(
    val card: CustomerCard,
)
