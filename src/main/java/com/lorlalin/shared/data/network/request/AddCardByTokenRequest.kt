package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

data class AddCardByTokenRequest(
        @b_2("CardHoldersName") private val cardHoldersName: String? = null,
        @b_2("Token") private val token: String? = null,
        @b_2("BrandId") private val brandId: Int? = null,
        @b_2("InvocationSource") private val invocationSource: String? = null,
        @b_2("CheckOnMultipleCardSupport") private val checkOnMultipleCardSupport: Boolean = true,
        @b_2("Address") private val address: CustomerCardAddressRequest? = null
)
