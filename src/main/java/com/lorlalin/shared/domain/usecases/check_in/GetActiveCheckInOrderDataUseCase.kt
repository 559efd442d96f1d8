/*
 * Reads the stored active check-in order data from the customer settings field selectedAddress and
 * emits it once as Success, with no Loading step. A null value means there is no active check-in
 * order and is still reported as Success carrying null. Exceptions other than cancellation become
 * an emitted failure.
 */
package com.lorlalin.shared.domain.usecases.check_in

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.ActiveCheckInOrderData
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class GetActiveCheckInOrderDataUseCase (
    private val appSettings : AppSettings,
    coroutineDispatcher: CoroutineDispatcher
) : FlowUseCase<GetActiveCheckInOrderDataUseCase.GetActiveCheckInOrderDataRequest,
        GetActiveCheckInOrderDataUseCase.GetActiveCheckInOrderDataResult>( coroutineDispatcher ) {

    data object GetActiveCheckInOrderDataRequest

    data class GetActiveCheckInOrderDataResult(val activeCheckInOrderData: ActiveCheckInOrderData?)

    @Throws(RuntimeException::class)
    override fun execute(request: GetActiveCheckInOrderDataRequest): Flow<Result<GetActiveCheckInOrderDataResult>> {
        return flow {
            try {
                // This is the same settings field that RemoveActiveCheckInOrderDataUseCase sets to
                // null.
                val activeCheckInOrderData = appSettings.customerSettings.selectedAddress
                emit(Result.Success(GetActiveCheckInOrderDataResult(activeCheckInOrderData = activeCheckInOrderData)))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it ends the flow rather than being reported as a
                // failure.
                throw e
            }catch (e: Exception){
                emit(e.toFailure())
            }
        }
    }
}
