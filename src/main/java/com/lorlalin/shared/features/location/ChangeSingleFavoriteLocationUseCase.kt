package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.Resource
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher as b_2

/**
 * The same remote toggle as ChangeFavoriteLocationUseCase, but with no cache write and no list to
 * rebuild.
 */
class ChangeSingleFavoriteLocationUseCase(
    private val userDataSource: UserDataSource,
    dispatcher: b_2
) : FlowUseCase<SingleFavoriteLocationRequest>(dispatcher) {
    override fun execute(parameters: SingleFavoriteLocationRequest): Flow<Resource<SingleFavoriteLocationResult>> {
        // Positional destructuring of the request's only property.
        val (location) = parameters

        val isFavoriteFlag = location.isFavoriteFlag
        val locationId = location.id

        return if (isFavoriteFlag) {
            userDataSource.removeFavoriteLocation(locationId)
        } else {
            userDataSource.addFavoriteLocation(locationId)
        }.map { resource ->
            when (resource) {
                is Resource.Success -> {
                    // The default text uses the flag before the toggle: true means the location
                    // was removed.
                    val message = resource.message
                        ?: if (isFavoriteFlag) {
                            "Location removed from favorites."
                        } else {
                            "Location marked as favorite."
                        }
                    // Only Success returns the location, as a copy with the flag flipped. Error
                    // and Loading carry no data.
                    resource.copyError(
                        message = message,
                        data = SingleFavoriteLocationResult(
                            location = location.copy(
                                isFavoriteFlag = !isFavoriteFlag
                            )
                        )
                    )
                }
                is Resource.Error -> resource.copyError(
                    data = null
                )
                is Resource.Loading -> resource.copyError(
                    data = null
                )
            }
        }
    }
}
