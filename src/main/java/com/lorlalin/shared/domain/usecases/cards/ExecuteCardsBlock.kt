/*
 * Collects the user data source's card-list stream through ProgramCardEnricher, which emits each
 * result to the given collector, and reports any other exception there as a failure.
 */
package com.lorlalin.shared.domain.usecases.cards

import app.api2.Result2
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.cancellation.CancellationException

// ─── GetObservableCustomerCardsUseCase ───────────────────────────────────────

internal suspend fun GetObservableCustomerCardsUseCase.executeBlock(
    flow: FlowCollector<Result2<GetObservableCustomerCardsUseCase.GetObservableCustomerCardsResult>>,
) {
    try {
        this@executeBlock.userDataSource
            .getObservableCustomerCards()
            .collect(ProgramCardEnricher(this@executeBlock, flow))
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates rather than being emitted as a failure.
        throw e
    } catch (e: Exception) {
        flow.emit(e.toFailure())
    }
}
