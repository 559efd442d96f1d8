package com.lorlalin.shared.domain.usecases.cards

import app.api2.Result2
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.FlowCollector

// ─── GetObservableCustomerCardsForCurrentBrandUseCase ────────────────────────

internal suspend fun GetObservableCustomerCardsForCurrentBrandUseCase.executeBlock(
    request: GetObservableCustomerCardsForCurrentBrandUseCase.GetObservableCustomerCardsForCurrentBrandRequest,
    flow: FlowCollector<Result2<GetObservableCustomerCardsForCurrentBrandUseCase.GetObservableCustomerCardsForCurrentBrandResult>>,
) {
    try {
        val currentCustomer = userDataSource.getCustomer()
        // Guests get no emission at all, not even an empty result.
        if (currentCustomer.isGuest) {
            return
        }

        // Programs are fetched once. Every later card emission is filtered against this same list.
        val programs = this@executeBlock.paymentProgramRepository
            .getPaymentCardPrograms(request.isForceRefresh)
        this@executeBlock.userDataSource
            .getObservableCustomerCards()
            .collect(BrandCardFilter(flow, programs))
    } catch (e: Exception) {
        // A failure from the lookup, the fetch or any emission ends collection with one failure
        // result.
        flow.emit(e.toFailure())
    }
}
