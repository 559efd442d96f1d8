package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Has the same sixteen JSON keys as CustomerDeliveryAddressRequest. Both flags default to false
 * when not given.
 */
data class CustomerDeliveryAddressResponse(
    @JsonKey("Id")
    val id: Int? = null,
    @JsonKey("AddressLine1")
    val addressLine1: String? = null,
    @JsonKey("StreetName")
    val streetName: String? = null,
    @JsonKey("SuiteNumber")
    val suiteNumber: String? = null,
    @JsonKey("City")
    val city: String? = null,
    @JsonKey("PostalCode")
    val postalCode: String? = null,
    @JsonKey("Country")
    val country: String? = null,
    @JsonKey("Province")
    val province: String? = null,
    @JsonKey("Latitude")
    val latitude: Double? = null,
    @JsonKey("Longitude")
    val longitude: Double? = null,
    @JsonKey("PhoneNum")
    val phoneNum: String? = null,
    @JsonKey("DefaultAddressFlag")
    val defaultAddressFlag: Boolean? = false,
    @JsonKey("BuzzCode")
    val buzzCode: String? = null,
    @JsonKey("DefaultDeliveryAddressFlag")
    val defaultDeliveryAddressFlag: Boolean? = false,
    @JsonKey("Notes")
    val notes: String? = null,
    @JsonKey("Label")
    val label: String? = null
)
