/*
 * Checks whether reorder items are still available at a restaurant. execute returns a cold flow
 * that emits Loading, has the repository check the items, loads the restaurant's location and
 * emits both together as Success. Any other exception is emitted as a failure instead of being
 * thrown.
 */
package com.lorlalin.shared.domain.usecases.reorder

import app.api2.Result2
import app.model.ItemAvailabilityCheckResponse
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.network.request.ItemAvailabilityCheckRequest
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

class CheckItemAvailabilityUseCase(
    private val restaurantRepository: RestaurantRepository,
    parallelDispatcher: CoroutineDispatcher
): FlowUseCase<CheckItemAvailabilityUseCase.CheckItemAvailabilityRequest, CheckItemAvailabilityUseCase.CheckItemAvailabilityResult>(
    parallelDispatcher
) {

    data class CheckItemAvailabilityRequest(
        val restaurantId: Int,
        val items: List<ItemAvailabilityCheckRequest>
    )

    data class CheckItemAvailabilityResult(
        val restaurant: Location,
        val items: List<ItemAvailabilityCheckResponse>,
    )

    override fun execute(request: CheckItemAvailabilityRequest): Flow<Result2<CheckItemAvailabilityResult>> {
        return flow{
            try {
                emit(Result2.Loading)
                // Items are checked before the location is fetched, so if this call throws, the
                // location lookup is skipped.
                val items = restaurantRepository.addCheckItems(request.restaurantId, request.items)
                val location = restaurantRepository.getLocationById(request.restaurantId, false)
                emit(
                    Result2.Success(
                        CheckItemAvailabilityResult(location, items)
                    )
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the collecting coroutine stops; the general catch
                // below would otherwise turn it into an emitted failure.
                throw e
            } catch(e: Exception) {
                // The exception goes through toFailure and is emitted, so collectors see an error
                // result rather than an exception.
                emit(toFailure(e))
            }

        }
    }
}
