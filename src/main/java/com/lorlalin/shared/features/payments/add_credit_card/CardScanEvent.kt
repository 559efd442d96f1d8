/*
 * Wraps a card number obtained by scanning as an event.
 */
package com.lorlalin.shared.features.payments.add_credit_card

sealed class CardScanEvent {
    data class CardScanResult(val cardNumber:String):CardScanEvent()

}
