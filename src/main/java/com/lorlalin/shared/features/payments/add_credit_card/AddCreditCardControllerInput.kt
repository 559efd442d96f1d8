/*
 * Turns a single-event live data into a function, so each invocation sets that event as its value.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import com.lorlalin.shared.util.SingleEventLiveData

internal class AddCreditCardControllerInput(
    private val receiver: SingleEventLiveData<CardScanEvent>,
) : (CardScanEvent) -> Unit {
    override fun invoke(p1: CardScanEvent) = receiver.setValue(p1)
}
