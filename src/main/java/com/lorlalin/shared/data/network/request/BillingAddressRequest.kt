/*
 * Billing address for a Gson request body; every field is nullable and defaults to null, so a
 * no-argument call builds an empty address.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class BillingAddressRequest(
    @SerializedName("StreetNumber") val streetNumber: String? = null,
    @SerializedName("StreetName") val streetName: String? = null,
    @SerializedName("City") val city: String? = null,
    @SerializedName("Province") val province: String? = null,
    @SerializedName("Country") val country: String? = null,
    @SerializedName("PostalCode") val postalCode: String? = null
)
