/*
 * Clears the active check-in order data by setting the customer settings field selectedAddress to
 * null, then emits the single data-object result as Success. Exceptions other than cancellation
 * become an emitted failure.
 */
package com.lorlalin.shared.domain.usecases.check_in

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class RemoveActiveCheckInOrderDataUseCase (
    private val appSettings : AppSettings,
    coroutineDispatcher: CoroutineDispatcher
) : FlowUseCase<RemoveActiveCheckInOrderDataUseCase.RemoveActiveCheckInOrderDataRequest,
        RemoveActiveCheckInOrderDataUseCase.RemoveActiveCheckInOrderDataResult>
    ( coroutineDispatcher ) {

    data object RemoveActiveCheckInOrderDataRequest
    data object RemoveActiveCheckInOrderDataResult

    @Throws(RuntimeException::class)
    override fun execute(request: RemoveActiveCheckInOrderDataRequest): Flow<Result<RemoveActiveCheckInOrderDataResult>> {
        return flow {
            try {
                // After this write, GetActiveCheckInOrderDataUseCase reports Success with null.
                // Running it when the field is already null still succeeds.
                appSettings.customerSettings.selectedAddress = null
                emit(Result.Success(RemoveActiveCheckInOrderDataResult))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it ends the flow instead of becoming a failure
                // result.
                throw e
            }catch (e: Exception){
                emit(e.toFailure())
            }
        }
    }

}
