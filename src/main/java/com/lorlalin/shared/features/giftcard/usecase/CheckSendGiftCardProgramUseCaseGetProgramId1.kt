/*
 * Emits Loading, then fetches the gift-card program id with the given refresh flag and emits
 * either Success with that id or the failure that useCase.toFailure builds from the caught
 * exception.
 */
package com.lorlalin.shared.features.giftcard.usecase

import app.api2.Result2

internal class CheckSendGiftCardProgramUseCaseGetProgramId1(
    private val useCase: CheckSendGiftCardProgramUseCase,
    private val forceRefresh: Boolean,
) {
    suspend fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<Result2<kotlin.Int>>) {
        collector.emit(Result2.Loading)
        val t0 =
            try {
                // A negative id such as -1 is thrown as InvalidProgramIdException, so it lands in
                // the same catch and is emitted as a failure, never as a Success.
                useCase.paymentProgramRepo.fetchProgramId(forceRefresh, isGiftCard = true).let { id -> if (id < 0) throw InvalidProgramIdException() else Result2.Success(id) }
            } catch (e: java.lang.Exception) {
                useCase.toFailure(e)
            }
        collector.emit(t0)
    }
}
