package com.lorlalin.shared.data.network.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName as JsonKey

import kotlinx.parcelize.Parcelize

/**
 * All fields default to null. seqNum is the only var, so it can change after construction.
 */
@Parcelize
data class PaymentCardAction(
    @JsonKey("Id")
    val id: Int? = null,
    @JsonKey("ActionLabel")
    val actionLabel: String? = null,
    @JsonKey("ActionName")
    val actionName: CardAction? = null,
    @JsonKey("SeqNum")
    var seqNum: Int? = null
) : Parcelable
