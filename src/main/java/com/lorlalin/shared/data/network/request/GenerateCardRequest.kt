/*
 * Request body with reload payment data, cardholder details and an initial amount; all are mutable
 * and default to null, so they can be filled after construction.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class GenerateCardRequest(
    @SerializedName("ReloadData") var reloadData: PaymentUnitRequest? = null,
    @SerializedName("CardholderData") var cardholderData: CardholderData? = null,
    @SerializedName("InitialAmount") var initialAmount: Double? = null
)
