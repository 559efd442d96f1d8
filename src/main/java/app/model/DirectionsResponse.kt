package app.model

import directions.Route
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Keys are snake_case, unlike the other models, and status is private.
 */
class DirectionsResponse {
    @JsonKey("geocoded_waypoints")
    val geocodedWaypointList: List<Any>? = null
    @JsonKey("routes")
    val routeList: List<Route>? = null
    @JsonKey("status")
    private val status: String? = null
    @JsonKey("error_message")
    val errorMessage: String? = null
}
