package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each annotated string matches its constant name exactly.
 */
enum class ItemType {
    @b_2("MenuItem") MenuItem,
    @b_2("Option") Option,
    @b_2("MenuItemPrice") MenuItemPrice,
    @b_2("MenuItemGroup") MenuItemGroup,
    @b_2("OptionGroup") OptionGroup,
    @b_2("Menu") Menu
}
