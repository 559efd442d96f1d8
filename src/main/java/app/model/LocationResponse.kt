/*
 * Maps one location record from the JSON body, covering identity, news, ordering flags, update
 * timestamps, schedules, address, coordinates, holidays, settings, discounts, localized text and
 * beacons. Timestamps and the timezone arrive as raw strings and are not parsed here. Nested
 * objects use response types from the shared network model package.
 */
package app.model

import com.lorlalin.shared.data.network.model.AvailabilityScheduleResponse
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.lorlalin.shared.data.network.model.GeoCoordinateResponse
import com.lorlalin.shared.data.network.model.HolidayResponse
import com.lorlalin.shared.data.network.model.LocationSettingResponse
import com.lorlalin.shared.data.network.model.PreferencesResponse
import com.google.gson.annotations.SerializedName

/**
 * Only id and the two flags are non-null. Because no parameter has a default, Gson bypasses the
 * constructor. A missing Id therefore stays 0 and a missing flag stays false rather than failing,
 * while every other absent key is null. The ImageUrls key is exposed as digitalAssets. The
 * localization map repeats NewsText, Name and AboutMessage for each string key.
 */
data class LocationResponse(
    @SerializedName("Id")
    val id: Int,

    @SerializedName("ExternalId")
    val externalId: String?,

    @SerializedName("Name")
    val name: String?,

    @SerializedName("NewsText")
    val newsText: String?,

    @SerializedName("NewsExpiryDatetime")
    val newsExpiryDatetime: String?,

    @SerializedName("Email")
    val email: String?,

    @SerializedName("Preferences")
    val preferences: PreferencesResponse?,

    @SerializedName("LogoUrl")
    val logoUrl: String?,

    @SerializedName("MobileOrderingFlag")
    val isMobileOrderingFlag: Boolean,

    @SerializedName("FavoriteFlag")
    val isFavoriteFlag: Boolean,

    @SerializedName("LastUpdatedDatetime")
    val lastUpdatedDatetime: String?,

    @SerializedName("LastMenuUpdateDatetime")
    val lastMenuUpdateDatetime: String?,
    @SerializedName("LastOptionGroupUpdateDatetime")
    val lastOptionGroupUpdateDatetime: String?,

    @SerializedName("AvailabilitySchedules")
    val availabilitySchedules: List<AvailabilityScheduleResponse>?,

    @SerializedName("Address")
    val address: AddressResponse?,

    @SerializedName("GeoCoordinate")
    val geoCoordinate: GeoCoordinateResponse?,

    @SerializedName("ImageUrls")
    val digitalAssets: List<String>?,

    @SerializedName("UnavailableItems")
    val unavailableItems: UnavailableItemsResponse?,

    @SerializedName("Holidays")
    val holidays: List<HolidayResponse>?,

    @SerializedName("Amenities")
    val amenities: List<String>?,

    @SerializedName("Distance")
    val distance: Double?,

    @SerializedName("Timezone")
    val timezone: String?,

    @SerializedName("RecallMessage")
    val recallMessage: String?,

    @SerializedName("Settings")
    val settings: List<LocationSettingResponse>?,

    @SerializedName("Discounts")
    val discounts: List<DiscountResponse>?,

    @SerializedName("Localization")
    val localization: Map<String, LocationLocalizationResponse>?,

    @SerializedName("AboutMessage")
    val aboutMessage: String?,

    @SerializedName("CurrencyCode")
    val currencyCode: String?,

    @SerializedName("Beacons")
    val beacons: List<BeaconDataResponse>?
)
