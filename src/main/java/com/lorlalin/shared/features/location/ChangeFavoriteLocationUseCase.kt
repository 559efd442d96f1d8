package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.Resource
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher as b_2

/**
 * Toggles a location's favorite flag remotely and in the restaurant cache, then rebuilds the
 * caller's list from the cached entry.
 */
internal class ChangeFavoriteLocationUseCase(
    val restaurantRepository: RestaurantRepository,
    private val userDataSource: UserDataSource,
    dispatcher: b_2
) : FlowUseCase<ChangeFavoriteLocationRequest>(dispatcher) {
    override fun execute(parameters: ChangeFavoriteLocationRequest): Flow<Resource<ChangeFavoriteLocationResult>> {
        val location = parameters.location

        val isFavoriteFlag = location.isFavoriteFlag
        val locationId = location.id

        // The current flag picks the call: a favorite is removed, and anything else is added.
        val changeRemoteFavoriteFlagResponse = if (isFavoriteFlag) {
            userDataSource.removeFavoriteLocation(locationId)
        } else {
            userDataSource.addFavoriteLocation(locationId)
        }

        // This runs with the flipped flag when execute is called, before the remote flow is
        // collected or its outcome is known.
        val changeLocalFavoriteFlagResponse =
            restaurantRepository.setLocationFlagInCache(locationId, !isFavoriteFlag)

        // Only Success builds a result. Error and Loading pass through with data null.
        return changeRemoteFavoriteFlagResponse.map { remoteFavoriteFlagResponse ->
            when (remoteFavoriteFlagResponse) {
                is Resource.Success -> {
                    val localLocation = changeLocalFavoriteFlagResponse.firstOrNull { it.id == locationId }
                    // The default text uses the flag before the toggle, so true means the location
                    // was just removed.
                    val message = remoteFavoriteFlagResponse.message
                        ?: if (parameters.location.isFavoriteFlag) {
                            "Location removed from favorites."
                        } else {
                            "Location marked as favorite."
                        }
                    remoteFavoriteFlagResponse.copyError(
                        data = ChangeFavoriteLocationResult(
                            location = localLocation ?: parameters.location,
                            locations = parameters.currentLocations.map {
                                // Only the entry with the toggled id is replaced. The others keep
                                // their order and values.
                                if (localLocation != null && it.id == localLocation.id) {
                                    localLocation
                                } else {
                                    it
                                }
                            }
                        ),
                        message = message,
                    )
                }
                else -> remoteFavoriteFlagResponse.copyError(
                    data = null
                )
            }
        }
    }
}
