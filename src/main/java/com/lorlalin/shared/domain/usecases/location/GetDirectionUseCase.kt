/*
 * Runs a directions lookup as a flow use case on the given dispatcher. It forwards the request's
 * fields to the location data source and wraps the returned value in DirectionResultFlow.
 */
package com.lorlalin.shared.domain.usecases.location

import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.api2.Result2

class GetDirectionUseCase(private val locationDataSource: LocationDataSource,
                          dispatcher: CoroutineDispatcher
) : FlowUseCase<GetDirectionRequest, GetDirectionResult>(dispatcher) {

    override fun execute(parameters: GetDirectionRequest): Flow<Result2<GetDirectionResult>> {
        // Destructuring follows the data class's declaration order.
        val (origin, destination, mode, metricSystem) = parameters
        return DirectionResultFlow(locationDataSource.getDirections(origin, destination, mode, metricSystem))
    }
}
