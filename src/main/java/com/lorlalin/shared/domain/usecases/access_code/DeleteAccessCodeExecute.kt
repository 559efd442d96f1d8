/*
 * Flow body for DeleteAccessCodeUseCase: emits Loading, deletes the code by id through the use
 * case's data source, and emits the returned list as Success.
 */
package com.lorlalin.shared.domain.usecases.access_code

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal suspend fun FlowCollector<Result2<DeleteAccessCodeUseCase.DeleteAccessCodeResult>>.execute(
    useCase: DeleteAccessCodeUseCase,
    request: DeleteAccessCodeUseCase.DeleteAccessCodeRequest
) {
    try {
        emit(Result2.Loading)
        val accessCodes = useCase.userRepository.deleteCustomerAccessCode(request.accessCodeId)
        emit(Result2.Success(DeleteAccessCodeUseCase.DeleteAccessCodeResult(accessCodes)))

    } catch (e: CancellationException) {
        // Rethrown before the Exception catch so cancellation stops the flow instead of emitting a
        // failure.
        throw e
    } catch (e: Exception) {
        emit(e.toFailure())
    }
}
