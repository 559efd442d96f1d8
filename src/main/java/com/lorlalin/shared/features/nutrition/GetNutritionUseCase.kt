/*
 * Fetches nutrition data for one menu item at one restaurant as a cold flow. It emits Loading,
 * then either Success wrapping the repository result or Error carrying the thrown exception.
 */
package com.lorlalin.shared.features.nutrition

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class GetNutritionUseCase(val repository: RestaurantRepository, dispatcher: CoroutineDispatcher) :
	FlowUseCase<NutritionRequest, NutritionResult>(dispatcher) {

	override fun execute(parameters: NutritionRequest): Flow<Result<NutritionResult>>{
		return flow {
			emit(Result.Loading)

			try {
				val nutrition = repository.retrieveNutrition(
					restaurantId = parameters.locationId,
					menuItemId = parameters.menuItemId,
				)

				emit(Result.Success(NutritionResult(nutrition)))
			} catch (e: CancellationException) {
			    // Cancellation is rethrown so the coroutine stops instead of being reported as an
			    // Error.
			    throw e
			} catch (e: Exception) {
				emit(Result.Error(e))
			}
		}
	}
}
