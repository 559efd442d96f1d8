/*
 * Supplies a function that accepts programs events for the store.
 */
package com.lorlalin.shared.features.payments.cards.programs

interface PaymentCardProgramsStoreProvider {
    fun store(): (PaymentCardProgramsEvent) -> Unit
}
