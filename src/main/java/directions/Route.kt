package directions

import com.google.gson.annotations.SerializedName

/**
 * One route of a Google Maps directions answer: the overview polyline and the legs' distance and
 * duration texts that the map shows.
 */
class Route(
    @SerializedName("overview_polyline") val overviewPolyline: Polyline? = null,
    @SerializedName("legs") val legs: List<Leg>? = null,
) {
    class Polyline(@SerializedName("points") val points: String? = null)

    class Leg(
        @SerializedName("distance") val distance: TextValue? = null,
        @SerializedName("duration") val duration: TextValue? = null,
    )

    class TextValue(@SerializedName("text") val text: String? = null)
}
