/*
 * Reports the active curbside order data held in the customer settings as a flow. It emits Loading
 * first, then Success wrapping whatever value is currently stored. Exceptions other than
 * cancellation are emitted as a failure result through toFailure.
 */
package com.lorlalin.shared.domain.usecases.curbside

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.ActiveCurbsideOrderData
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2
import kotlinx.coroutines.CancellationException

class GetActiveCurbsideOrderDataUseCase(
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher) : FlowUseCase<GetActiveCurbsideOrderDataUseCase.GetActiveCurbsideOrderDataRequest, GetActiveCurbsideOrderDataUseCase.GetActiveCurbsideOrderDataResult>(dispatcher) {

    /**
     * A single object serves as the request, since no parameters are needed.
     */
    object GetActiveCurbsideOrderDataRequest
    /**
     * A null activeCurbsideOrderData means nothing is stored, for example after the notification
     * or remove use cases have set the setting to null.
     */
    data class GetActiveCurbsideOrderDataResult(val activeCurbsideOrderData: ActiveCurbsideOrderData?)

    override fun execute(request: GetActiveCurbsideOrderDataRequest): Flow<Result2<GetActiveCurbsideOrderDataResult>> = flow {
        try {
            emit(Result2.Loading)
            // Reads only the value held in the customer settings; the restaurant repository is not
            // involved.
            emit(Result2.Success(GetActiveCurbsideOrderDataResult(activeCurbsideOrderData = appSettings.customerSettings.paymentMethod)))
        }
        catch (e: CancellationException) {
            // Cancellation is passed on rather than emitted as a failure.
            throw e
        }
        catch (error: Exception)
        {
            emit(error.toFailure())
        }
    }
}
