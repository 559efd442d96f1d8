package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

class CardDetailsRequest(
    @b_2("CardHoldersName") private val cardHolderName: String?,
    @b_2("Pan") private val cardNumber: String?,
    @b_2("ExpDate") private val expDate: String?,
    @b_2("CVD") private val cvv: String?,
    @b_2("Address") private val address: BillingAddressRequest?,
) {
    /**
     * This is fixed at true in the class body, so no constructor caller can change it.
     */
    @b_2("CheckOnMultipleCardSupport")
    private val checkOnMultipleCardSupport: Boolean = true
}
