/*
 * ChangeSingleFavoriteLocationMappedFlow uses this collector to turn each upstream Result2 into a
 * Result2 of SingleFavoriteLocationResult. On Success the upstream payload is ignored, and the
 * result wraps a copy of request.location whose favorite flag is the inverse of isCurbside. Error
 * keeps its exception, and Loading passes through unchanged.
 */
package com.lorlalin.shared.features.location

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class ChangeSingleFavoriteLocationMappedCollector(
    private val downstream: FlowCollector<Result2<SingleFavoriteLocationResult>>,
    private val request: SingleFavoriteLocationRequest,
    private val isCurbside: Boolean
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val result = value as Result2<*>
        val mapped: Result2<SingleFavoriteLocationResult> = when (result) {
            is Result2.Success -> {
                // For example, isCurbside true gives isFavoriteFlag false, and false gives true.
                // The apply block then sets the availability and time fields on the copy from the
                // request's location.
                val location = request.location.copy(
                    isFavoriteFlag = !isCurbside,
                ).apply {
                    // Additional properties that .copy() doesn't handle
                    isAvailable = request.location.isAvailable
                    availabilityStatus = request.location.availabilityStatus
                    nextAvailability = request.location.nextAvailability
                    startTime = request.location.startTime
                    endTime = request.location.endTime
                }
                
                Result2.Success(
                    SingleFavoriteLocationResult(
                        location = location
                    )
                )
            }
            is Result2.Error -> Result2.Error(result.exception)
            is Result2.Loading -> Result2.Loading
        }
        downstream.emit(mapped)
    }
}
