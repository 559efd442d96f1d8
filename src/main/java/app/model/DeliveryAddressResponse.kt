/*
 * Gson model of a saved delivery address: id, two separate default flags, street, suite and buzz
 * code, region, coordinates, phone, notes and label.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default. An absent Id reads as -1, the absent flags as false, and text and
 * coordinates as null. An explicit JSON null still overrides any default.
 */
data class DeliveryAddressResponse(
    @SerializedName("Id")
    val id: Int? = -1,
    @SerializedName("DefaultAddressFlag")
    val defaultAddressFlag: Boolean? = false,
    @SerializedName("StreetName")
    val streetName: String? = null,
    @SerializedName("SuiteNumber")
    val suiteNumber: String? = null,
    @SerializedName("BuzzCode")
    val buzzCode: String? = null,
    @SerializedName("PostalCode")
    val postalCode: String? = null,
    @SerializedName("Country")
    val country: String? = null,
    @SerializedName("Province")
    val province: String? = null,
    @SerializedName("City")
    val city: String? = null,
    @SerializedName("Latitude")
    val latitude: Double? = null,
    @SerializedName("Longitude")
    val longitude: Double? = null,
    @SerializedName("DefaultDeliveryAddressFlag")
    val defaultDeliveryAddressFlag: Boolean? = false,
    @SerializedName("PhoneNum")
    val phoneNum: String? = null,
    @SerializedName("Notes")
    val notes: String? = null,
    @SerializedName("AddressLine1")
    val addressLine1: String? = null,
    @SerializedName("Label")
    val label: String? = null
)
