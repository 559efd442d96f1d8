/*
 * Looks up one location by id through the restaurant repository and reports progress as a flow of
 * Result2 values: Loading first, then Success with the location, or the converted failure if the
 * lookup throws.
 */
package com.lorlalin.shared.domain.usecases.location

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

class GetLocationByIdUseCase(
    private val restaurantRepository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetLocationByIdUseCase.GetLocationByIdRequest, GetLocationByIdUseCase.GetLocationByIdResult>(dispatcher) {

    data class GetLocationByIdResult(
       val restaurant: Location?
    )

    data class GetLocationByIdRequest(
         val restaurantId: Int,
         val forceRefresh: Boolean
    )


    override fun execute(parameters: GetLocationByIdRequest): Flow<Result2<GetLocationByIdResult>> =  flow{
        try {
            emit(Result2.Loading)
            val restaurant = restaurantRepository.getLocationById(
               locationId = parameters.restaurantId,
                forceRefresh =  parameters.forceRefresh
            )

           // A null location from the repository is still reported as Success, since the result
           // field is nullable.
           emit(Result2.Success(GetLocationByIdResult(restaurant)))
    } catch (e: CancellationException) {
        // Cancellation is rethrown so it propagates to the collector instead of being emitted as a
        // failure.
        throw e
    }catch (exception: Exception){
    emit(toFailure(exception))
    }
    }

}
