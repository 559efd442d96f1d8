/*
 * Final outcomes of the cards flow: cancellation, completion, an error with its message, or the
 * card that was added. They mostly mirror the cases of CardsEffect.
 */
package com.lorlalin.shared.features.payments.cards.internal

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.presentation.text.TextMessage

internal sealed class CardsOutput {

    object CancelledOutput : CardsOutput()
    data class ErrorOutput(
        val message: TextMessage
    ) : CardsOutput() {
        override fun toString(): String = "Error(message=$message)"
    }
    object Completed : CardsOutput()
    data class CustomerCardAddedOutput(
        val card: CustomerCard
    ) : CardsOutput() {
        override fun toString(): String = "OnCustomerCardAddedSuccessfullyOutput(card=$card)"
    }
}
