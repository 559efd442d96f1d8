/*
 * A sealed event with one case, which carries a card number obtained from scanning.
 */
package com.lorlalin.shared.features.payments.cards.internal

internal sealed class CardScanEvent {

    data class OnCardNumberScanned(
        val cardNumber: String
    ) : CardScanEvent() {
        override fun toString(): String = "OnCardNumberScannedInput(number=$cardNumber)"
    }
}
