/*
 * One-off effects from CardsViewModel: an error message to show, the card that was added, or a
 * dismissal, which toEffect chooses for connection failures.
 */
package com.lorlalin.shared.features.payments.cards.internal

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.presentation.text.TextMessage

internal sealed class CardsEffect {
    data class ErrorEffect(
        val message: TextMessage
    ) : CardsEffect() {
        override fun toString(): String = "Error(message=$message)"
    }

    data class CustomerCardAddedEffect(
        val card: CustomerCard
    ) : CardsEffect() {
        override fun toString(): String = "OnCustomerCardAddedSuccessfullyEffect(card=$card)"
    }

    object Dismissed : CardsEffect()
}
