package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.ui.CustomerCard

// Keeps the original card's payment program on the freshly loaded card.
internal fun withPaymentCardProgram(card: CustomerCard, it: CustomerCard): CustomerCard {
    // Only paymentCardProgram is replaced; all other fields come from the loaded card.
    return it.copy(paymentCardProgram = card.paymentCardProgram)
}
