/*
 * Loads the saved curbside data for one restaurant and pairs it with that restaurant's id,
 * emitting the pair as a single success from the flow; the dispatcher is only handed on to the
 * base FlowUseCase.
 */
package com.lorlalin.shared.features.location.curbside

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result

class GetCurbsideDataUseCase(
    val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetCurbsideDataUseCase.GetCurbsideDataRequest, GetCurbsideDataUseCase.GetCurbsideDataResult>(dispatcher) {

    override fun execute(request: GetCurbsideDataRequest): Flow<Result<GetCurbsideDataResult>> = flow {
        // The request's restaurant id is the location id passed to the data source.
        val curbsideData = userDataSource.getCurbsideData(locationId = request.restaurantId)
        val result = GetCurbsideDataResult(restaurantId = request.restaurantId, curbsideData = curbsideData)
        emit(Result.Success(result))
    }

    data class GetCurbsideDataRequest(val restaurantId: Int)

    /**
     * curbsideData is nullable as the data source gives it, and the restaurant id is carried
     * alongside so a caller can tell which restaurant the data belongs to.
     */
    data class GetCurbsideDataResult(val restaurantId: Int, val curbsideData: CurbsideData?)
}
