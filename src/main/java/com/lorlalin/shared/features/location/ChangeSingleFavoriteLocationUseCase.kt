/*
 * Toggles one location's favorite state through the user data source alone: a current favorite is
 * removed, otherwise it is added. Emissions that are not already a Resource are wrapped as
 * Success. Each Success then becomes a result holding a copy of the location with the flag
 * flipped, while Error and Loading pass through. Unlike ChangeFavoriteLocationUseCase, it uses no
 * repository and returns no list.
 */
package com.lorlalin.shared.features.location

import app.api2.Result2 as Resource
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher

class ChangeSingleFavoriteLocationUseCase(
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<SingleFavoriteLocationRequest, SingleFavoriteLocationResult>(dispatcher) {
    override fun execute(parameters: SingleFavoriteLocationRequest): Flow<Resource<SingleFavoriteLocationResult>> {
        // Destructures the request's only component, its location.
        val (location) = parameters

        val isFavoriteFlag = location.isFavoriteFlag
        val locationId = location.id

        // The flag read here is the state before the toggle; the result carries its negation.
        return if (isFavoriteFlag) {
            userDataSource.deleteFromFavouriteLocation(locationId)
        } else {
            userDataSource.setAsFavouriteLocation(locationId)
        }.map<Any?, Resource<*>> { (it as? Resource<*>) ?: Resource.Success(it) }.map { resource ->
            when (resource) {
                is Resource.Success -> {
                    Resource.Success(
                        SingleFavoriteLocationResult(
                            location = location.copy(
                                isFavoriteFlag = !isFavoriteFlag
                            )
                        )
                    )
                }
                is Resource.Error -> resource
                is Resource.Loading -> resource
            }
        }
    }
}
