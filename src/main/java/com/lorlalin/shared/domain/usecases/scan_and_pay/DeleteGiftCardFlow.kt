/*
 * Emits Loading, then exactly one result for deleting the given gift card through the use case's
 * userRepository.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import app.api2.Result2.Loading
import app.api2.Result2.Success
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result2<DeleteGiftCardUseCase.DeleteGiftCardResult>>.deleteGiftCardFlow(
    useCase: DeleteGiftCardUseCase,
    cardId: Int
) {
    emit(Loading)
    val result: Result2<DeleteGiftCardUseCase.DeleteGiftCardResult> = try {
        Success(DeleteGiftCardUseCase.DeleteGiftCardResult(useCase.userRepository.deleteGiftCard(cardId)))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other exception becomes the value from toFailure and is emitted, instead of ending
        // the flow.
        e.toFailure()
    }
    emit(result)
}
