package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field defaults to null, so BillingAddressRequest() is an address with nothing set.
 */
data class BillingAddressRequest(
    @b_2("StreetNumber") val streetNumber: String? = null,
    @b_2("StreetName") val streetName: String? = null,
    @b_2("City") val city: String? = null,
    @b_2("Province") val province: String? = null,
    @b_2("Country") val country: String? = null,
    @b_2("PostalCode") val postalCode: String? = null
)
