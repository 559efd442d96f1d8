/*
 * Wraps the customer card that an auto-reload request produces.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.ui.CustomerCard

data class AutoReloadResult(
    val card: CustomerCard,
)
