package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

/**
 * Each constant carries a SerializedName label equal to its own name.
 */
enum class ItemAvailabilityEntityType{
    @SerializedName("MenuItem") MenuItem,
    @SerializedName("MenuItemGroup") MenuItemGroup,
    @SerializedName("Menu") Menu
}
