/*
 * Pairs an amount with a PaymentUnitRequest under the ReloadData key; both properties are mutable
 * and nullable.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class ReloadGiftCardRequest(
    @SerializedName("Amount")
    var amount: Double? = null,
    @SerializedName("ReloadData")
    var payments: PaymentUnitRequest? = null
)
