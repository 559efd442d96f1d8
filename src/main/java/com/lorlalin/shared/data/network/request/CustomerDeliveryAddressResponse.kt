/*
 * Carries the same sixteen JSON keys and defaults as the delivery address request, with
 * AddressLine1 placed second; as a data class, its equals and copy cover every one of these
 * properties.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class CustomerDeliveryAddressResponse(
    @SerializedName("Id")
    val id: Int? = null,
    @SerializedName("AddressLine1")
    val addressLine1: String? = null,
    @SerializedName("StreetName")
    val streetName: String? = null,
    @SerializedName("SuiteNumber")
    val suiteNumber: String? = null,
    @SerializedName("City")
    val city: String? = null,
    @SerializedName("PostalCode")
    val postalCode: String? = null,
    @SerializedName("Country")
    val country: String? = null,
    @SerializedName("Province")
    val province: String? = null,
    @SerializedName("Latitude")
    val latitude: Double? = null,
    @SerializedName("Longitude")
    val longitude: Double? = null,
    @SerializedName("PhoneNum")
    val phoneNum: String? = null,
    @SerializedName("DefaultAddressFlag")
    val defaultAddressFlag: Boolean? = false,
    @SerializedName("BuzzCode")
    val buzzCode: String? = null,
    @SerializedName("DefaultDeliveryAddressFlag")
    val defaultDeliveryAddressFlag: Boolean? = false,
    @SerializedName("Notes")
    val notes: String? = null,
    @SerializedName("Label")
    val label: String? = null
)
