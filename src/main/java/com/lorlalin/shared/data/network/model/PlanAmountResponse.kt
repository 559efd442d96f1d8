/*
 * Holds a plan's id, name, amount and balance, all nullable. Because every field has a default,
 * Gson builds it through the generated no-argument constructor.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class PlanAmountResponse (
    @SerializedName("PlanId")
    val planId: String? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Amount")
    val amount: Double? = null,
    @SerializedName("Balance")
    val balance: Double? = null
) : Parcelable
