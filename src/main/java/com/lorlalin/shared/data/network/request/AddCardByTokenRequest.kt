/*
 * Request body serialized by Gson under the SerializedName keys for adding a card by token; all
 * fields default to null except CheckOnMultipleCardSupport, which defaults to true.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class AddCardByTokenRequest(
        @SerializedName("CardHoldersName") private val cardHoldersName: String? = null,
        @SerializedName("Token") private val token: String? = null,
        @SerializedName("BrandId") private val brandId: Int? = null,
        @SerializedName("InvocationSource") private val invocationSource: String? = null,
        @SerializedName("CheckOnMultipleCardSupport") private val checkOnMultipleCardSupport: Boolean = true,
        @SerializedName("Address") private val address: CustomerCardAddressRequest? = null
)
