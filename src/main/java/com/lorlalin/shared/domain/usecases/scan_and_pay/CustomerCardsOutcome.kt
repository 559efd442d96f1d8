/*
 * Wraps a list of customer cards as this sealed outcome's only variant.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.ui.CustomerCard

sealed class CustomerCardsOutcome {
	data class CustomerCardsResult(val cards: List<CustomerCard>) : CustomerCardsOutcome()
}
