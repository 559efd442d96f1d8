package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as b_2

enum class CardAction {
    @b_2("ADD") ADD,
    @b_2("DELETE") DELETE,
    @b_2("RELOAD") RELOAD,
    @b_2("AUTORELOAD") AUTORELOAD,
    /**
     * Annotated strings use dots where constant names use underscores, so each name differs from
     * its string.
     */
    @b_2("TRANSFER.FUNDS") TRANSFER_FUNDS,
    @b_2("PAYMENT.HISTORY") PAYMENT_HISTORY,
    @b_2("EDIT.PROFILE") EDIT_PROFILE,
    @b_2("OFFERS") OFFERS,
    @b_2("PRIMARY.CARD") PRIMARY_CARD,
    @b_2("ADD2WALLET") ADD2WALLET
}
