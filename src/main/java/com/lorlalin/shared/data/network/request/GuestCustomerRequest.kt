package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Guest customer details.
 */
data class GuestCustomerRequest(
    @b_2("ExternalId") val externalId: String? = null,
    @b_2("FirstName") val firstName: String? = null,
    @b_2("LastName") val lastName: String? = null,
    @b_2("PhoneNumber") val phoneNumber: String? = null,
    @b_2("Email") val email: String? = null,
    @b_2("Rank") val rank: String? = null
)
