/*
 * Gson request body wrapping an optional order menu item id, null by default.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class OrderMenuItemIdRequest(
    @SerializedName("OrderMenuItemId")
    val orderMenuItemId: Int? = null
)
