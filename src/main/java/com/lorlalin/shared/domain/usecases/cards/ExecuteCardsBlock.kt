package com.lorlalin.shared.domain.usecases.cards

import app.api2.Result2
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.FlowCollector

// ─── GetObservableCustomerCardsUseCase ───────────────────────────────────────

internal suspend fun GetObservableCustomerCardsUseCase.executeBlock(
    flow: FlowCollector<Result2<GetObservableCustomerCardsUseCase.GetObservableCustomerCardsResult>>,
) {
    // An exception from the source or from rendering stops all further card updates. Only the
    // single failure below is emitted.
    try {
        this@executeBlock.userDataSource
            .getCustomerCards()
            .collect(ProgramCardEnricher(this@executeBlock, flow))
    } catch (e: Exception) {
        flow.emit(FlowUseCase.toFailure<GetObservableCustomerCardsUseCase.GetObservableCustomerCardsResult>(e))
    }
}
