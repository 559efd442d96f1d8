package com.lorlalin.shared.data.network.request

import json.JsonKey

/**
 * Carries only the postal code, which may be left null.
 */
data class CustomerCardAddressRequest(
    @JsonKey("PostalCode")
    val postalCode: String? = null
)
