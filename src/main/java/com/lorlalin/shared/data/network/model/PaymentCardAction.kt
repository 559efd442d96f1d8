/*
 * Describes one action on a payment card, parsed by Gson and parceled. Every field may be null,
 * and only seqNum can be reassigned.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentCardAction(
    @SerializedName("Id")
    val id: Int? = null,
    @SerializedName("ActionLabel")
    val actionLabel: String? = null,
    @SerializedName("ActionName")
    val actionName: CardAction? = null,
    @SerializedName("SeqNum")
    var seqNum: Int? = null
) : Parcelable
