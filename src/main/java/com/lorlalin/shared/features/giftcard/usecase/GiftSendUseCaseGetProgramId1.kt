/*
 * Emits Loading, then emits either Success with the gift-card program id fetched using the given
 * refresh flag, or the failure that useCase.toFailure builds from any exception.
 */
package com.lorlalin.shared.features.giftcard.usecase

import app.api2.Result2

internal class GiftSendUseCaseGetProgramId1(
    private val useCase: GiftSendUseCase,
    private val forceRefresh: Boolean,
) {
    suspend fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<Result2<kotlin.Int>>) {
        collector.emit(Result2.Loading)
        val t0 =
            try {
                // A negative id is thrown, so the catch below turns it into a failure as well.
                useCase.paymentProgramRepo.fetchProgramId(forceRefresh, isGiftCard = true).let { id -> if (id < 0) throw InvalidProgramIdException() else Result2.Success(id) }
            } catch (e: java.lang.Exception) {
                useCase.toFailure(e)
            }
        collector.emit(t0)
    }
}
