package app.api2

import app.model.DirectionsResponse
import app.model.GeocodeResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Maps API interface for geocoding and directions.
 */
interface MapsApi {
    /**
     * Reverse geocode coordinates.
     */
    @GET("maps/api/geocode/json")
    suspend fun geocode(
        @Query("latlng") latlng: String,
        @Query("result_type") resultType: String?,
        @Query("key") key: String
    ): GeocodeResponse

    /**
     * Get directions between two points.
     */
    @GET("maps/api/directions/json")
    suspend fun directions(
        @Query("origin") origin: String,
        @Query("destination") destination: String,
        @Query("mode") mode: String,
        @Query("key") key: String,
        @Query("units") units: String
    ): DirectionsResponse

    /**
     * Geocode a place ID.
     */
    @GET("maps/api/geocode/json")
    suspend fun geocodeByPlaceId(
        @Query("place_id") placeId: String,
        @Query("key") key: String
    ): GeocodeResponse
}
