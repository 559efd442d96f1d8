/*
 * The screen state CardsViewModel reads and copies: a loading flag, the selected program,
 * forceToGenerate and the customer, all with defaults. Unlike CardsView.CardsViewState, it has no
 * button title resource.
 */
package com.lorlalin.shared.features.payments.cards.internal

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.Customer

internal data class CardsViewState(
    val isLoading: Boolean = false,
    val paymentCardProgram: PaymentCardProgram? = null,
    val forceToGenerate: Boolean = false,
    val customer: Customer? = null
) {
    override fun toString(): String =
        "ViewState(isLoading=$isLoading, paymentCardProgram=$paymentCardProgram, " +
            "forceToGenerate=$forceToGenerate, customer=$customer)"
}
