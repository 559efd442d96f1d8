/*
 * Serializes a payment card's holder, number, expiry, security code and billing address with Gson;
 * the private fields are read only by serialization.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

class CardDetailsRequest(
    @SerializedName("CardHoldersName") private val cardHolderName: String?,
    @SerializedName("Pan") private val cardNumber: String?,
    @SerializedName("ExpDate") private val expDate: String?,
    @SerializedName("CVD") private val cvv: String?,
    @SerializedName("Address") private val address: BillingAddressRequest?,
) {
    /**
     * Declared outside the constructor, so every instance sends true.
     */
    @SerializedName("CheckOnMultipleCardSupport")
    private val checkOnMultipleCardSupport: Boolean = true
}
