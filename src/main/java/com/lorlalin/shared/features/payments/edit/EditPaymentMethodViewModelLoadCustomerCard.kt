/*
 * Suspends while fetching customer cards, passing each emitted Result2 to the view model's
 * applyResult through a collector.
 */
package com.lorlalin.shared.features.payments.edit

import com.lorlalin.shared.domain.usecases.scan_and_pay.GetCustomerCardsRequest

suspend fun EditPaymentMethodViewModel.loadCustomerCard() {
    // The call returns only when the use-case flow completes.
    scanAndPayUseCase.execute(GetCustomerCardsRequest(true))
        .collect(EditPaymentMethodViewModelLoadCustomerCardCollector(this))
}
