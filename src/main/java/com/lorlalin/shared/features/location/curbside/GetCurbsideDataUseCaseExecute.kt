/*
 * Loads the current customer's curbside data and emits it once as a success tagged with the
 * requested restaurant id; any other exception becomes an emitted failure instead of being thrown.
 */
package com.lorlalin.shared.features.location.curbside

import com.lorlalin.shared.data.ui.CurbsideData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.CancellationException

fun GetCurbsideDataUseCase.executeFlow(request: GetCurbsideDataUseCase.GetCurbsideDataRequest): Flow<Result2<GetCurbsideDataUseCase.GetCurbsideDataResult>>
        = flow {
    try {
        val customer = userDataSource.getCustomer()
        val data: CurbsideData? = userDataSource.getCurbsideData(customer.id)
        emit(Result2.Success(GetCurbsideDataUseCase.GetCurbsideDataResult(restaurantId = request.restaurantId, curbsideData = data)))
    }
    catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still propagates rather than being emitted as a
        // failure.
        throw e
    }

    catch (e: Exception) {
        emit(e.toFailure())
    }
}
