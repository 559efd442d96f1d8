package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field has a default: an unset id reads as -1, and the two separate default flags read as
 * false. Passing null explicitly keeps null.
 */
data class DeliveryAddressResponse(
    @JsonKey("Id")
    val id: Int? = -1,
    @JsonKey("DefaultAddressFlag")
    val defaultAddressFlag: Boolean? = false,
    @JsonKey("StreetName")
    val streetName: String? = null,
    @JsonKey("SuiteNumber")
    val suiteNumber: String? = null,
    @JsonKey("BuzzCode")
    val buzzCode: String? = null,
    @JsonKey("PostalCode")
    val postalCode: String? = null,
    @JsonKey("Country")
    val country: String? = null,
    @JsonKey("Province")
    val province: String? = null,
    @JsonKey("City")
    val city: String? = null,
    @JsonKey("Latitude")
    val latitude: Double? = null,
    @JsonKey("Longitude")
    val longitude: Double? = null,
    @JsonKey("DefaultDeliveryAddressFlag")
    val defaultDeliveryAddressFlag: Boolean? = false,
    @JsonKey("PhoneNum")
    val phoneNum: String? = null,
    @JsonKey("Notes")
    val notes: String? = null,
    @JsonKey("AddressLine1")
    val addressLine1: String? = null,
    @JsonKey("Label")
    val label: String? = null
)
