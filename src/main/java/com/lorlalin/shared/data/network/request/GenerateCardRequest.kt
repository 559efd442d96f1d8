package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * All properties are var, so any field can be set after construction.
 */
data class GenerateCardRequest(
    @b_2("ReloadData") var reloadData: PaymentUnitRequest? = null,
    @b_2("CardholderData") var cardholderData: CardholderData? = null,
    @b_2("InitialAmount") var initialAmount: Double? = null
)
