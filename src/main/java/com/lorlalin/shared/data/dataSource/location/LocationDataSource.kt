/*
 * Resolves addresses, postal codes, place details, autocomplete suggestions and directions by
 * combining the platform Geocoder, a REST maps client and the Places SDK. The Flow-returning
 * methods report failures as Result.Error rather than throwing, and they rethrow only coroutine
 * cancellation. The suspend methods return their value or throw directly. Each REST call reads the
 * API key from string resources at the moment of the call. toAddressData and getAddressComponent
 * map geocode responses into PlaceDetails, and findFirstAddress backs every Geocoder path.
 */
package com.lorlalin.shared.data.dataSource.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import android.location.Address
import android.location.Geocoder
import app.api2.MapsApi
import app.api2.Result2 as Result
import app.model.GeocodeResponse
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Direction
import com.lorlalin.shared.data.ui.Mode
import com.lorlalin.shared.data.ui.PlaceDetails
import com.lorlalin.shared.presentation.adapter.PredictionItem
import com.lorlalin.shared.util.MetricSystem
import com.lorlalin.shared.util.orZero
import errors.toException
import com.google.android.gms.tasks.OnFailureListener
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CancellationException

/**
 * Contract for location lookups, implemented by the nested Impl.
 */
interface LocationDataSource {
    /**
     * Carries either a service error text or a fixed description; flows wrap it in Result.Error,
     * while fromGeoCoderApi throws it.
     */
    class GeoCoderException(message: String) : Exception(message)

    /**
     * Holds no mutable state, only injected collaborators; placesClient may be null, and
     * getAddresses turns that into an emitted error.
     */
    class Impl(
        private val context: Context,
        private val settings: AppSettings,
        private val mapsApi: MapsApi,
        private val geocoder: Geocoder,
        private val placesClient: PlacesClient?,
        private val geoMath: GeoMath
    ) : LocationDataSource {

        /**
         * Splits on commas and rejoins the first two pieces with their spacing intact, so "Main St
         * 5, Springfield, IL, USA" becomes "Main St 5, Springfield"; input without a comma comes
         * back unchanged.
         */
        private fun keepFirstTwoParts(input: String): String {
            val parts = input.split(",")
            return if (parts.size >= 2) "${parts[0]},${parts[1]}" else input
        }

        /** Returns null if no results or no first result. */
        private fun toAddressData(response: GeocodeResponse): PlaceDetails? {
            val results = response.results ?: return null
            val first = results.firstOrNull() ?: return null

            val components = first.addressComponents

            // A missing geometry or location falls back to 0.0 through orZero, so a place without
            // coordinates is reported at 0.0, 0.0.
            val latLng = first.geometry?.location.let { loc ->
                LatLng(
                    loc?.latitude.orZero(),
                    loc?.longitude.orZero()
                )
            }

            val lat = latLng?.latitude ?: 0.0
            val lng = latLng?.longitude ?: 0.0

            return if (components.isNullOrEmpty()) {
                // No components: still return something usable with lat/lng + formatted string
                PlaceDetails(
                    placeId = first.placeId,
                    fullAddress = first.formattedAddress,
                    latitude = lat,
                    longitude = lng
                )
            } else {
                // Street takes the long name and every other field the short name; each comes from
                // the first component tagged with that type, or null when none is.
                PlaceDetails(
                    placeId = first.placeId,
                    fullAddress = first.formattedAddress,
                    street = getAddressComponent(true, components, "route"),
                    streetNumber = getAddressComponent(false, components, "street_number"),
                    postalCode = getAddressComponent(false, components, "postal_code"),
                    country = getAddressComponent(false, components, "country"),
                    province = getAddressComponent(false, components, "administrative_area_level_1"),
                    city = getAddressComponent(false, components, "locality"),
                    latitude = lat,
                    longitude = lng
                )
            }
        }

        private fun getAddressComponent(
            getLongName: Boolean,
            components: List<GeocodeResponse.AddressComponent>?,
            type: String
        ): String? {
            // A component whose types list is null never matches, because of the == true
            // comparison.
            val hit = components?.firstOrNull { it.types?.contains(type) == true }
            return if (getLongName) hit?.longName else hit?.shortName
        }


        override fun getDirections(
            origin: LatLng,
            destination: LatLng,
            mode: Mode,
            metricSystem: MetricSystem
        ): Flow<Result<Direction>> = flow {
            // Loading is emitted before any network work; this is the only flow here that emits
            // it.
            emit(Result.Loading)

            try {
                val key: String = context.getString(R.string.google_maps_key)
                // Coordinates are formatted as "lat, lng" with a comma and a space, so origin
                // (45.5, -73.6) becomes "45.5, -73.6".
                val near = "${origin.latitude}, ${origin.longitude}"
                val far = "${destination.latitude}, ${destination.longitude}"

                val response = mapsApi.directions(near, far, mode.value, key, metricSystem.value)

                timber.log.Timber.Forest.d(response.errorMessage)
                timber.log.Timber.Forest.d(response.geocodedWaypointList.toString())

                // Success is decided only by errorMessage being null; no status field is checked.
                if (response.errorMessage == null) {
                    emit(
                        Result.Success(
                            Direction(
                                geocodedWaypointList = response.geocodedWaypointList,
                                routeList = response.routeList
                            )
                        )
                    )
                } else {
                    emit(Result.Error(GeoCoderException(response.errorMessage!!)))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                timber.log.Timber.Forest.e(e)
                // An exception without a message becomes a GeoCoderException with an empty
                // message.
                emit(Result.Error(GeoCoderException(e.message ?: "")))
            }
        }

        @Throws(GeoCoderException::class)
        override suspend fun getPostalCode(latitude: Double, longitude: Double): String? {
            return try {
                // Asks for up to 10 addresses but reads the postal code of the first one that has
                // an address line only, so the result can be null even if a later address has a
                // code. Only IOException triggers the REST fallback; other exceptions propagate.
                findFirstAddress(latitude, longitude, 10)?.postalCode
            } catch (e: IOException) {
                // Fallback to Maps REST
                fromGeoCoderApi(latitude, longitude)
            }
        }


        /**
         * No Loading is emitted here; the flow starts straight with the lookup.
         */
        override fun getPlaceDetails(placeId: String): Flow<Result<PlaceDetails>> = flow {
            try {
                val key = context.getString(R.string.google_maps_key)
                val resp = mapsApi.geocodeByPlaceId(placeId, key)

                // On "OK", the result comes from toAddressData, and a response without results is
                // reported as an error.
                if (resp.status == "OK") {
                    val details = toAddressData(resp)
                    if (details != null) {
                        emit(Result.Success(details))
                        return@flow
                    } else {
                        emit(Result.Error(GeoCoderException("Cannot get place details data")))
                        return@flow
                    }
                }

                // When the status is not OK and the error text is null or blank, the flow
                // completes without emitting anything, so collectors must handle an empty flow.
                val err = resp.errorMessage
                if (!err.isNullOrBlank()) {
                    emit(Result.Error(GeoCoderException(err)))
                }

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emit(Result.Error(e.toException()))
            }
        }

        /**
         * Declares longitude before latitude; the call below passes them on in latitude, longitude
         * order.
         */
        override fun getAddressByCoordinates(
            longitude: Double,
            latitude: Double
        ): Flow<Result<PlaceDetails>> = flow {

            // The message stays empty only when the Geocoder returned no usable address without
            // throwing; the check below then supplies "No address found".
            var errMsg = ""
            val address = try {
                findFirstAddress(latitude, longitude, 1)
            } catch (ioe: IOException) {
                errMsg = "Service not available for geocoding"
                timber.log.Timber.Forest.e(ioe, errMsg, ioe)
                null
            } catch (iae: IllegalArgumentException) {
                errMsg = "Wrong latitude or longitude used"
                timber.log.Timber.Forest.e(
                    iae,
                    "$errMsg. Latitude = $latitude , Longitude =  $longitude",
                    iae
                )
                null
            }

            if (address == null) {
                if (errMsg.isEmpty()) errMsg = "No address found"
                emit(Result.Error(GeoCoderException(errMsg)))
            } else {
                emit(
                    Result.Success(
                        PlaceDetails(
                            fullAddress = address.getAddressLine(0),
                            street = address.thoroughfare,
                            streetNumber = address.subThoroughfare,
                            postalCode = address.postalCode,
                            country = address.countryName,
                            province = address.adminArea,
                            city = address.locality,
                            latitude = address.latitude,
                            longitude = address.longitude,
                            countryCode = address.countryCode,
                            provinceCode = address.adminArea
                        )
                    )
                )
            }
        }

        override fun getAddresses(query: String): Flow<Result<List<PredictionItem.AddressSuggestion>>> =
            flow {
                try {
                    // Bridges the Places Task callbacks into a suspend call, restricting
                    // predictions to the country codes from the default settings.
                    val result = suspendCancellableCoroutine<List<PredictionItem.AddressSuggestion>> { cont ->
                        val request = FindAutocompletePredictionsRequest.builder()
                            .setCountries(*settings.defaultSettings.countryCodes)
                            .setQuery(query)
                            .build()

                        val task = placesClient?.findAutocompletePredictions(request)
                        // A missing client resumes with an exception, which the catch below turns
                        // into Result.Error.
                        if (task == null) {
                            cont.resumeWithException(GeoCoderException("Places client not available"))
                            return@suspendCancellableCoroutine
                        }

                        task?.addOnSuccessListener { response ->
                            val suggestions = response.autocompletePredictions.map { p ->
                                PredictionItem.AddressSuggestion(
                                    placeId = p.placeId,
                                    fullText = keepFirstTwoParts(p.getFullText(null).toString()),
                                    primaryText = p.getPrimaryText(null).toString(),
                                    secondaryText = keepFirstTwoParts(p.getSecondaryText(null).toString())
                                )
                            }
                            // The isActive guard skips resuming once the continuation has been
                            // cancelled or already completed.
                            if (cont.isActive) cont.resume(suggestions)
                        }

                        task?.addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: Exception) {
                                if (cont.isActive) cont.resumeWithException(e)
                            }
                        })
                    }

                    emit(Result.Success(result))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    emit(Result.Error(e.toException()))
                }
            }

        /** Uses GoogleMaps REST Geocoding */
        @Throws(GeoCoderException::class)
        private suspend fun fromGeoCoderApi(latitude: Double, longitude: Double): String? {
            // Unlike getDirections, this joins the coordinates with no space, as in "45.5,-73.6".
            val latlng: String = "$latitude,$longitude"
            val key = context.getString(R.string.google_maps_key)
            val resp = mapsApi.geocode(latlng, null, key)

            // "OK" yields the first result's short postal code or null; any other status throws
            // when an error text is present and otherwise returns null.
            return if (resp.status == "OK") {
                val components = resp.results?.firstOrNull()?.addressComponents
                getAddressComponent(false, components, "postal_code")
            } else {
                val err = resp.errorMessage
                if (!err.isNullOrBlank()) throw GeoCoderException(err)
                null
            }
        }

        @Throws(IOException::class)
        private fun findFirstAddress(
            latitude: Double,
            longitude: Double,
            max: Int
        ): Address? {
            // getFromLocation blocks the calling thread and is not moved to another dispatcher
            // here; it can throw IOException when the service is unavailable, or
            // IllegalArgumentException for out-of-range coordinates.
            val list: MutableList<Address>? = geocoder.getFromLocation(latitude, longitude, max)
            // maxAddressLineIndex > -1 means the address has at least one address line.
            return list?.firstOrNull { it.maxAddressLineIndex > -1 }
        }

        /**
         * Checks only the fine-location permission; coarse-only grants yield false.
         */
        override fun isLocationPermissionGranted(): Boolean = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        override suspend fun getPlaceById(placeId: String): GeocodeResponse {

            val key: String = context.getString(R.string.google_maps_key)
            val response = mapsApi.geocodeByPlaceId(placeId, key)

            // Bounds come from the first result, and location2 is that result's own point, used as
            // the anchor for widening.
            val bounds = response.results?.firstOrNull()?.geometry?.bounds

            // This is the location we want from place id
            val location2 = response.results?.firstOrNull()?.geometry?.location

            val location = bounds?.northeast
            val southwest = bounds?.southwest
            // If the bounds span less than 15 km, widen them around the place location

            if (location != null && southwest != null) {

                val lat1 = Math.toRadians(location.latitude.orZero())
                val lon1 = Math.toRadians(location.longitude.orZero())

                val lat2 = Math.toRadians(southwest.latitude.orZero())
                val lon2 = Math.toRadians(southwest.longitude.orZero())

                // Haversine formula over the northeast and southwest corners; multiplying by the
                // 6371 km mean Earth radius gives the box diagonal in km.
                val a = Math.pow(sin((lat2 - lat1) / 2), 2.0) +
                        cos(lat1) * cos(lat2) * Math.pow(sin((lon2 - lon1) / 2), 2.0)

                // It's computing distance in km
                val c = 2 * atan2(sqrt(a), sqrt(1 - a))

                val distance = 6371 * c

                // A box with a 10 km diagonal gets offset 15 - 10/2 = 10, passed to offsetPoint
                // with bearing 45 from the place point for one corner and bearing 225 from the old
                // northeast corner for the other.
                if (distance < 15 && location2 != null) {
                    // Place location
                    val lat1 = location2.latitude.orZero()
                    val lng1 = location2.longitude.orZero()
                    // New northeast corner, offset from the place location
                    val sl1 = geoMath.offsetPoint(lat1, lng1, 15 - distance / 2, 45.0)
                    // New southwest corner, offset from the old northeast corner
                    val lat2 = location.latitude.orZero()
                    val lng2 = location.longitude.orZero()
                    val sl2 = geoMath.offsetPoint(lat2, lng2, 15 - distance / 2, 225.0)
                    val viewport =
                        Pair(
                            GeocodeResponse.Location(sl1.first, sl1.second),
                            GeocodeResponse.Location(sl2.first, sl2.second)
                        )
                    // Builds a new response that copies status, error and every result, replacing
                    // only the geometry's viewport; bounds are kept, and a null placeId becomes
                    // "".
                    return GeocodeResponse().apply {
                        status = response.status
                        errorMessage = response.errorMessage
                        results = response.results?.map { r ->
                            GeocodeResponse.GeocodeResult().apply {
                                addressComponents = r?.addressComponents
                                formattedAddress = r?.formattedAddress
                                geometry = r?.geometry?.copy(viewport =
                                    GeocodeResponse.Bounds(viewport.first, viewport.second)
                                )
                                this.placeId = r?.placeId ?: ""
                                types = r?.types
                            }
                        }
                    }
                }

            }
            // Returned unchanged when the bounds or the place point are missing, or when the
            // diagonal is 15 km or more.
            return response
        }
    }

    /**
     * Emits Loading first, then one Success or Error.
     */
    fun getDirections(
        origin: LatLng,
        destination: LatLng,
        mode: Mode,
        metricSystem: MetricSystem
    ): Flow<Result<Direction>>

    /**
     * The exception comes from the REST fallback, which runs only when the Geocoder throws
     * IOException.
     */
    @Throws(GeoCoderException::class)
    suspend fun getPostalCode(latitude: Double, longitude: Double): String?

    fun getPlaceDetails(placeId: String): Flow<Result<PlaceDetails>>

    /**
     * Longitude comes first in this signature.
     */
    fun getAddressByCoordinates(
        longitude: Double,
        latitude: Double
    ): Flow<Result<PlaceDetails>>

    // Wraps Places API
    fun getAddresses(query: String): Flow<Result<List<PredictionItem.AddressSuggestion>>>

    /**
     * The viewport may be widened when the place's bounds span less than 15 km.
     */
    suspend fun getPlaceById(placeId: String): GeocodeResponse

    /** Whether the app may read the device's position (the campus home asks before it looks for the closest campus). */
    fun isLocationPermissionGranted(): Boolean
}
