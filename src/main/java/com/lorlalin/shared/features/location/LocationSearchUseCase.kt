/*
 * Turns a place search into what a map shows. Given a place id, candidate locations and an
 * optional customer position, it yields an optional centre and bounds plus the locations in sorted
 * order. execute hands all the work to searchPlace.
 */
package com.lorlalin.shared.features.location

import android.content.res.Resources
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.FlowUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher
import app.api2.Result2 as Result

class LocationSearchUseCase @Inject internal constructor(
    val repository: LocationDataSource,
    resources: Resources,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<LocationSearchUseCase.GetLocationSearchResultRequest, LocationSearchUseCase.GetLocationSearchResultResult>(dispatcher) {

    /**
     * Read once when the use case is built, so a later configuration or locale change does not
     * update this string.
     */
    val noResultsMessage = resources.getString(R.string.mgn_location_filter_no_search_result_message)

    /**
     * Emits exactly one value and never Loading: an Error or a Success (searchPlace).
     */
    override fun execute(parameters: GetLocationSearchResultRequest) = searchPlace(parameters)

    data class GetLocationSearchResultRequest(
        val placeId: String,
        val locations: List<Location>,
        val customerPosition: LatLng?
    )
    /**
     * center and bounds are nullable, so a result can carry a sorted list without a map area to
     * show.
     */
    data class GetLocationSearchResultResult(val center: LatLng?, val bounds: LatLngBounds?,
                                             val sortedLocations: List<Location>)
}
