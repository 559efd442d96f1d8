/*
 * Toggles a location's favorite state. If the location is currently a favorite, the user data
 * source removes it; otherwise it adds it. The cache flag is set to the opposite of the current
 * value. Emissions from the remote flow that are not already a Resource are wrapped as Success.
 * Each Success becomes the location with its flag flipped, plus currentLocations with the entry of
 * the same id replaced. The dispatcher is only handed on to FlowUseCase.
 */
package com.lorlalin.shared.features.location

import app.api2.Result2 as Resource
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher

class ChangeFavoriteLocationUseCase(
    val restaurantRepository: RestaurantRepository,
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<ChangeFavoriteLocationRequest, ChangeFavoriteLocationResult>(dispatcher) {
    override fun execute(parameters: ChangeFavoriteLocationRequest): Flow<Resource<ChangeFavoriteLocationResult>> {
        val location = parameters.location

        val isFavoriteFlag = location.isFavoriteFlag
        val locationId = location.id

        // The remote call is chosen from the current flag, so the request must carry the flag as
        // it was before the toggle.
        val changeRemoteFavoriteFlagResponse = if (isFavoriteFlag) {
            userDataSource.deleteFromFavouriteLocation(locationId)
        } else {
            userDataSource.setAsFavouriteLocation(locationId)
        }

        val changeLocalFavoriteFlagResponse =
            restaurantRepository.setLocationFlagInCache(locationId, !isFavoriteFlag)

        // Only Success builds a result. Error and Loading pass through.
        return changeRemoteFavoriteFlagResponse.map<Any?, Resource<*>> { (it as? Resource<*>) ?: Resource.Success(it) }.map { remoteFavoriteFlagResponse ->
            when (remoteFavoriteFlagResponse) {
                is Resource.Success -> {
                    // The flag is flipped on a copy, so the location inside the request is left
                    // unchanged.
                    val localLocation = location.copy(isFavoriteFlag = !isFavoriteFlag)
                    Resource.Success(
                        ChangeFavoriteLocationResult(
                            location = localLocation ?: parameters.location,
                            locations = parameters.currentLocations.map {
                                // Only entries whose id matches are replaced. For example, ids [1,
                                // 2, 3] toggling 2 gives [1, new 2, 3], and an id not in the list
                                // leaves the list as it was.
                                if (localLocation != null && it.id == localLocation.id) {
                                    localLocation
                                } else {
                                    it
                                }
                            }
                        )
                    )
                }
                is Resource.Error -> remoteFavoriteFlagResponse
                is Resource.Loading -> remoteFavoriteFlagResponse
            }
        }
    }
}
