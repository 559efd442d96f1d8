package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.ui.CustomerCard

// Wraps the reloaded card into the use case result.
internal fun toAddMoneyResult(it: CustomerCard): AddMoneyResult {
    return AddMoneyResult(it)
}
