/*
 * Wraps one optional postal code, sent under the PostalCode key.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class CustomerCardAddressRequest(
    @SerializedName("PostalCode")
    val postalCode: String? = null
)
