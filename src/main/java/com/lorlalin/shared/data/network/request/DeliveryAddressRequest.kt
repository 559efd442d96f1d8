/*
 * Address body in which every field defaults to null, so DeliveryAddressRequest() is a valid empty
 * instance and callers set only the fields they know.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

/**
 * Two Kotlin names differ from their keys: provinceCode is sent as StateProvinceCode and phoneNum
 * as PhoneNum. When absent, latitude and longitude stay null rather than zero.
 */
data class DeliveryAddressRequest(@SerializedName("StreetName") val streetName: String? = null ,
                                  @SerializedName("SuiteNumber") val suiteNumber: String? = null,
                                  @SerializedName("City") val city: String? = null,
                                  @SerializedName("PostalCode") val postalCode: String? = null,
                                  @SerializedName("CountryCode") val countryCode: String? = null,
                                  @SerializedName("StateProvinceCode") val provinceCode: String? = null,
                                  @SerializedName("Latitude") val latitude: Double? = null,
                                  @SerializedName("Longitude") val longitude: Double? = null,
                                  @SerializedName("PhoneNum") val phoneNum: String? = null)
