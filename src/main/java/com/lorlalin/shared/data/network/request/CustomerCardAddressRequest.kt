package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Carries only the postal code, which may be left null.
 */
data class CustomerCardAddressRequest(
    @JsonKey("PostalCode")
    val postalCode: String? = null
)
