package app.model

import com.lorlalin.shared.data.network.model.AvailabilityScheduleResponse
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.lorlalin.shared.data.network.model.GeoCoordinateResponse
import com.lorlalin.shared.data.network.model.HolidayResponse
import com.lorlalin.shared.data.network.model.LocationSettingResponse
import com.lorlalin.shared.data.network.model.PreferencesResponse
import com.google.gson.annotations.SerializedName as JsonKey

data class LocationResponse(
    @JsonKey("Id")
    val id: Int,

    @JsonKey("ExternalId")
    val externalId: String?,

    @JsonKey("Name")
    val name: String?,

    @JsonKey("NewsText")
    val newsText: String?,

    @JsonKey("NewsExpiryDatetime")
    val newsExpiryDatetime: String?,

    @JsonKey("Email")
    val email: String?,

    @JsonKey("Preferences")
    val preferences: PreferencesResponse?,

    @JsonKey("LogoUrl")
    val logoUrl: String?,

    @JsonKey("MobileOrderingFlag")
    val isMobileOrderingFlag: Boolean,

    @JsonKey("FavoriteFlag")
    val isFavoriteFlag: Boolean,

    @JsonKey("LastUpdatedDatetime")
    val lastUpdatedDatetime: String?,

    @JsonKey("LastMenuUpdateDatetime")
    val lastMenuUpdateDatetime: String?,
    @JsonKey("LastOptionGroupUpdateDatetime")
    val lastOptionGroupUpdateDatetime: String?,

    @JsonKey("AvailabilitySchedules")
    val availabilitySchedules: List<AvailabilityScheduleResponse>?,

    @JsonKey("Address")
    val address: AddressResponse?,

    @JsonKey("GeoCoordinate")
    val geoCoordinate: GeoCoordinateResponse?,

    @JsonKey("ImageUrls")
    val digitalAssets: List<String>?,

    @JsonKey("UnavailableItems")
    val unavailableItems: UnavailableItemsResponse?,

    @JsonKey("Holidays")
    val holidays: List<HolidayResponse>?,

    @JsonKey("Amenities")
    val amenities: List<String>?,

    @JsonKey("Distance")
    val distance: Double?,

    @JsonKey("Timezone")
    val timezone: String?,

    @JsonKey("RecallMessage")
    val recallMessage: String?,

    @JsonKey("Settings")
    val settings: List<LocationSettingResponse>?,

    @JsonKey("Discounts")
    val discounts: List<DiscountResponse>?,

    @JsonKey("Localization")
    val localization: Map<String, LocationLocalizationResponse>?,

    @JsonKey("AboutMessage")
    val aboutMessage: String?,

    @JsonKey("CurrencyCode")
    val currencyCode: String?,

    @JsonKey("Beacons")
    val beacons: List<BeaconDataResponse>?
)
