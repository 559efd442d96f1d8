package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The JSON key for payments is "ReloadData", not the property name. Both fields are var, so they
 * can be set after construction.
 */
data class ReloadGiftCardRequest(
    @JsonKey("Amount")
    var amount: Double? = null,
    @JsonKey("ReloadData")
    var payments: PaymentUnitRequest? = null
)
