/*
 * Maps a geocoding JSON reply with snake_case keys into nested classes: a status, an optional
 * error message and a list of results, each holding address components and a geometry. The
 * geometry carries a point and two boxes, which convert to Maps SDK LatLng and LatLngBounds
 * values.
 */
package app.model

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.lorlalin.shared.util.unboxOrZero
import com.google.gson.annotations.SerializedName

class GeocodeResponse {
    @SerializedName("error_message")
    var errorMessage: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("results")
    var results: List<GeocodeResult>? = null

    class GeocodeResult {
        @SerializedName("address_components")
        var addressComponents: List<AddressComponent>? = null

        @SerializedName("formatted_address")
        var formattedAddress: String? = null

        @SerializedName("geometry")
        var geometry: Geometry? = null

        @SerializedName("place_id")
        var placeId: String? = null

        @SerializedName("types")
        var types: List<String>? = null
    }

    class AddressComponent {
        @SerializedName("long_name")
        var longName: String? = null
            /**
             * Gson fills these fields by reflection, so the private setters block only assignment
             * from other code, not parsing.
             */
            private set

        @SerializedName("short_name")
        var shortName: String? = null
            private set

        @SerializedName("types")
        var types: List<String>? = null
            private set
    }

    data class Geometry(
        @SerializedName("location")
        val location: Location? = null,

        @SerializedName("bounds")
        val bounds: Bounds? = null,

        @SerializedName("viewport")
        val viewport: Bounds? = null
    )

    data class Bounds(
        @SerializedName("northeast")
        val northeast: Location,

        @SerializedName("southwest")
        val southwest: Location
    ) {
        fun toLatLngBounds(): LatLngBounds {
            // LatLngBounds takes southwest first; with southwest (40.5, -74.2) and northeast
            // (40.9, -73.7) it builds the box, but swapping the corners gives southwest latitude
            // 40.9 above 40.5 and the constructor throws.
            return LatLngBounds(
                southwest.toLatLng(),
                northeast.toLatLng()
            )
        }
    }

    data class Location(
        @SerializedName("lat")
        val latitude: Double? = null,

        @SerializedName("lng")
        val longitude: Double? = null
    ) {
        fun toLatLng(): LatLng {
            return LatLng(
                latitude.unboxOrZero(),
                longitude.unboxOrZero()
            )
        }
    }

    /**
     * The empty companion gives a receiver for extension functions declared on
     * GeocodeResponse.Companion.
     */
    companion object
}
