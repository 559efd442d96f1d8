/*
 * Callback through which AddCustomerCardController hands each CardsOutput to its host.
 */
package com.lorlalin.shared.features.payments.cards.internal

internal interface OutputListener {
    val listOutput: (CardsOutput) -> Unit
}
