package com.lorlalin.shared.domain.usecases.cards

import app.api2.Result2
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard
import kotlinx.coroutines.flow.FlowCollector

/**
 * Downstream collector for the cards-for-current-brand use case.
 *
 * Receives the raw card list on each upstream emission and forwards only the cards
 * whose program ID matches one of the given [programs].
 */
internal class BrandCardFilter(
    private val downstream: FlowCollector<Result2<GetObservableCustomerCardsForCurrentBrandUseCase.GetObservableCustomerCardsForCurrentBrandResult>>,
    private val programs: List<PaymentCardProgram>,
) : FlowCollector<List<CustomerCard>> {
    override suspend fun emit(value: List<CustomerCard>) {
        val filtered = value.filter { card ->
            val cardProgramId = card.paymentCardProgram?.programId
            // Cards with no program are always dropped, even if a program's ID is also null, since
            // comparing null to null would otherwise count as a match.
            programs.any { program -> card.paymentCardProgram != null && program.programId == cardProgramId }
        }
        // A Success is emitted for every upstream list, even when nothing matches.
        this.downstream.emit(
            Result2.Success(GetObservableCustomerCardsForCurrentBrandUseCase.GetObservableCustomerCardsForCurrentBrandResult(filtered))
        )
    }
}
