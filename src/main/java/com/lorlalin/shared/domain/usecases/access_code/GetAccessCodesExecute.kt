/*
 * Flow body for GetAccessCodesUseCase: emits Loading, fetches the customer's access codes once,
 * and emits them as Success or the caught exception as a failure.
 */
package com.lorlalin.shared.domain.usecases.access_code

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal suspend fun FlowCollector<Result2<GetAccessCodesUseCase.GetAccessCodeResult>>.execute(
    useCase: GetAccessCodesUseCase
) {
    try {
        emit(Result2.Loading)
        val accessCodes =useCase.userRepository.getCustomerAccessCodes()
        emit(Result2.Success(GetAccessCodesUseCase.GetAccessCodeResult(accessCodes)))
    } catch (e: CancellationException) {
        // Cancellation must propagate rather than become a failure.
        throw e
    } catch (e: Exception) {
        emit(e.toFailure())
    }
}
