/*
 * Bundles the customer card store with the provider of the event store that programs events are
 * sent to.
 */
package com.lorlalin.shared.features.payments.cards.programs

import com.lorlalin.shared.features.payments.cards.PaymentCardsContract

class PaymentCardProgramsDependencies(
    val customerCardStore: PaymentCardsContract,
    val controller: PaymentCardProgramsStoreProvider
)
