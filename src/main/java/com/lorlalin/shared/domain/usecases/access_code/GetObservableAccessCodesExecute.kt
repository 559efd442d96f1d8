/*
 * Flow body for GetObservableAccessCodesUseCase: forwards every list the data source's observable
 * flow produces as a Success, with no Loading step first.
 */
package com.lorlalin.shared.domain.usecases.access_code

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.CancellationException

internal suspend fun FlowCollector<Result2<GetObservableAccessCodesUseCase.GetObservableAccessCodeResult>>.execute(
    useCase: GetObservableAccessCodesUseCase
) {
    try {
        useCase.userRepository.getObservableAccessCodes().collect { accessCodes ->
            emit(Result2.Success(GetObservableAccessCodesUseCase.GetObservableAccessCodeResult(accessCodes)))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // An exception ends collection of the source flow, so no further updates are forwarded
        // after this failure is emitted.
        emit(e.toFailure())
    }
}
