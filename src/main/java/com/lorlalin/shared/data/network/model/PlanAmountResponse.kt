package com.lorlalin.shared.data.network.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName as JsonKey

import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so amount and balance may be absent.
 */
@Parcelize
data class PlanAmountResponse (
    @JsonKey("PlanId")
    val planId: String? = null,
    @JsonKey("Name")
    val name: String? = null,
    @JsonKey("Amount")
    val amount: Double? = null,
    @JsonKey("Balance")
    val balance: Double? = null
) : Parcelable
