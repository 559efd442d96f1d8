package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * The id defaults to null, so a no-argument instance carries no item id.
 */
data class OrderMenuItemIdRequest(
    @b_2("OrderMenuItemId")
    val orderMenuItemId: Int? = null
)
