package app.model

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.lorlalin.shared.util.unboxOrZero
import com.google.gson.annotations.SerializedName as b_2

/**
 * A missing latitude or longitude goes through unboxOrZero. LatLng clamps latitude to ±90 and
 * wraps longitude, so 190 becomes -170.
 */
class GeocodeResponse {
    @b_2("error_message")
    var errorMessage: String? = null

    @b_2("status")
    var status: String? = null

    @b_2("results")
    var results: List<GeocodeResult>? = null

    class GeocodeResult {
        @b_2("address_components")
        var addressComponents: List<AddressComponent>? = null

        @b_2("formatted_address")
        var formattedAddress: String? = null

        @b_2("geometry")
        var geometry: Geometry? = null

        @b_2("place_id")
        var placeId: String? = null

        @b_2("types")
        var types: List<String>? = null
    }

    /**
     * The setters are private, so code outside this class cannot change a component.
     */
    class AddressComponent {
        @b_2("long_name")
        var longName: String? = null
            private set

        @b_2("short_name")
        var shortName: String? = null
            private set

        @b_2("types")
        var types: List<String>? = null
            private set
    }

    /**
     * Every part may be null, so check before calling toLatLng or toLatLngBounds.
     */
    data class Geometry(
        @b_2("location")
        val location: Location? = null,

        @b_2("bounds")
        val bounds: Bounds? = null,

        @b_2("viewport")
        val viewport: Bounds? = null
    )

    data class Bounds(
        @b_2("northeast")
        val northeast: Location,

        @b_2("southwest")
        val southwest: Location
    ) {
        /**
         * LatLngBounds takes the southwest corner first and throws if its latitude is above
         * northeast's. For example, southwest latitude 20 with northeast 10 fails.
         */
        fun toLatLngBounds(): LatLngBounds {
            return LatLngBounds(
                southwest.toLatLng(),
                northeast.toLatLng()
            )
        }
    }

    data class Location(
        @b_2("lat")
        val latitude: Double? = null,

        @b_2("lng")
        val longitude: Double? = null
    ) {
        fun toLatLng(): LatLng {
            return LatLng(
                latitude.unboxOrZero(),
                longitude.unboxOrZero()
            )
        }
    }

    companion object
}
