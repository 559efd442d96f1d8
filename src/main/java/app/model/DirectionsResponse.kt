/*
 * Gson model of a directions reply, holding untyped waypoints, typed routes, a status and an error
 * message, each null when absent.
 */
package app.model

import directions.Route
import com.google.gson.annotations.SerializedName

class DirectionsResponse {
    @SerializedName("geocoded_waypoints")
    val geocodedWaypointList: List<Any>? = null
    @SerializedName("routes")
    val routeList: List<Route>? = null
    @SerializedName("status")
    private val status: String? = null
    @SerializedName("error_message")
    val errorMessage: String? = null
}
