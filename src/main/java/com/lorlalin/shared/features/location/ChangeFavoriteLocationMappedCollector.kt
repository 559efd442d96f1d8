/*
 * ChangeFavoriteLocationMappedFlow attaches this collector to its source, and it turns each
 * upstream Result2 into a Result2 of ChangeFavoriteLocationResult before passing it downstream. On
 * Success the payload is ignored, and the result is built from the captured locations list and the
 * element whose id equals locationId. Error keeps the same exception, and Loading stays Loading.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.ui.Location
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class ChangeFavoriteLocationMappedCollector(
    private val downstream: FlowCollector<Result2<ChangeFavoriteLocationResult>>,
    private val locations: List<Location>,
    private val request: ChangeFavoriteLocationRequest,
    private val locationId: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Every upstream value must be a Result2, or this cast throws ClassCastException.
        val result = value as Result2<*>
        val mapped: Result2<ChangeFavoriteLocationResult> = when (result) {
            is Result2.Success -> {
                // Working on a copy leaves the captured list itself unchanged, though both lists
                // hold the same element objects.
                val updatedLocations = locations.toMutableList()
                
                val updatedLocation = updatedLocations.find { it.id == locationId }
                if (updatedLocation != null) {
                    val index = updatedLocations.indexOf(updatedLocation)
                    // Mutable fields are reassigned from the same instance
                    updatedLocation.isAvailable = updatedLocation.isAvailable
                    updatedLocation.availabilityStatus = updatedLocation.availabilityStatus
                    updatedLocation.nextAvailability = updatedLocation.nextAvailability
                    updatedLocation.startTime = updatedLocation.startTime
                    updatedLocation.endTime = updatedLocation.endTime
                    updatedLocations[index] = updatedLocation
                }
                // If no element has id locationId, the request's own location is reported,
                // together with the unchanged list copy.
                Result2.Success(
                    ChangeFavoriteLocationResult(
                        location = updatedLocation ?: request.location,
                        locations = updatedLocations
                    )
                )
            }
            is Result2.Error -> Result2.Error(result.exception)
            Result2.Loading -> Result2.Loading
        }
        downstream.emit(mapped)
    }
}
