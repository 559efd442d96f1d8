package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each constant carries a b_2 label equal to its own name.
 */
enum class ItemAvailabilityEntityType{
    @b_2("MenuItem") MenuItem,
    @b_2("MenuItemGroup") MenuItemGroup,
    @b_2("Menu") Menu
}
