/*
 * Card operations that Gson reads from JSON. Several serialized names contain dots, such as
 * "TRANSFER.FUNDS", and the constants spell these with underscores instead.
 */
package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

enum class CardAction {
    @SerializedName("ADD") ADD,
    @SerializedName("DELETE") DELETE,
    @SerializedName("RELOAD") RELOAD,
    @SerializedName("AUTORELOAD") AUTORELOAD,
    @SerializedName("TRANSFER.FUNDS") TRANSFER_FUNDS,
    @SerializedName("PAYMENT.HISTORY") PAYMENT_HISTORY,
    @SerializedName("EDIT.PROFILE") EDIT_PROFILE,
    @SerializedName("OFFERS") OFFERS,
    @SerializedName("PRIMARY.CARD") PRIMARY_CARD,
    @SerializedName("ADD2WALLET") ADD2WALLET
}
