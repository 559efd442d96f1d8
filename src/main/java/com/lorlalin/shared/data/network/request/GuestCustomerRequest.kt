package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

/**
 * Guest customer details.
 */
data class GuestCustomerRequest(
    @SerializedName("ExternalId") val externalId: String? = null,
    @SerializedName("FirstName") val firstName: String? = null,
    @SerializedName("LastName") val lastName: String? = null,
    @SerializedName("PhoneNumber") val phoneNumber: String? = null,
    @SerializedName("Email") val email: String? = null,
    @SerializedName("Rank") val rank: String? = null
)
