package com.lorlalin.shared.domain.usecases.location

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2

class GetLocationByIdUseCase(private val restaurantRepository: RestaurantRepository,
                             dispatcher: CoroutineDispatcher
) : FlowUseCase<GetLocationByIdUseCase.GetLocationByIdRequest, GetLocationByIdUseCase.GetLocationByIdResult>(dispatcher) {

    /**
     * forceRefresh is passed unchanged to the repository's getLocation.
     */
    data class GetLocationByIdRequest(val restaurantId: Int, val forceRefresh: Boolean)

    data class GetLocationByIdResult(val restaurant: Location)

    /**
     * Emits exactly one Success; exceptions from getLocation are not caught here.
     */
    override fun execute(
        request: GetLocationByIdRequest
    ): Flow<Result2<GetLocationByIdResult>> = flow {
        // Loads the restaurant location, refreshing it when requested.
        val restaurant = restaurantRepository.getLocation(request.restaurantId, request.forceRefresh)
        emit(Result2.Success(GetLocationByIdResult(restaurant)))
    }

}
