/*
 * Clears the active curbside order data in the customer settings by setting it to null, emitting
 * Loading before the write and Success after it. The result object carries no data, so a collector
 * learns only that the write finished. Exceptions other than cancellation are emitted as a failure
 * result.
 */
package com.lorlalin.shared.domain.usecases.curbside

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2
import kotlinx.coroutines.CancellationException

class RemoveActiveCurbsideOrderDataUseCase(
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher) : FlowUseCase<RemoveActiveCurbsideOrderDataUseCase.RemoveActiveCurbsideOrderDataRequest, RemoveActiveCurbsideOrderDataUseCase.RemoveActiveCurbsideOrderDataResult>(dispatcher) {

    object RemoveActiveCurbsideOrderDataRequest
    object RemoveActiveCurbsideOrderDataResult

    override fun execute(request: RemoveActiveCurbsideOrderDataRequest): Flow<Result2<RemoveActiveCurbsideOrderDataResult>> = flow {
        try {
            emit(Result2.Loading)
            // No prior value is checked, so running this when nothing is stored still writes null
            // and reports Success.
            appSettings.customerSettings.paymentMethod = null
            emit(Result2.Success(RemoveActiveCurbsideOrderDataResult))
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (error: Exception)
        {
            emit(error.toFailure())
        }
    }
}
