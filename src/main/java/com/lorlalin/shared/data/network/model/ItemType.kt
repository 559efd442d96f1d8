/*
 * Kinds of item; each SerializedName equals its constant's name, so Gson reads and writes the same
 * strings the constants carry.
 */
package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

enum class ItemType {
    @SerializedName("MenuItem") MenuItem,
    @SerializedName("Option") Option,
    @SerializedName("MenuItemPrice") MenuItemPrice,
    @SerializedName("MenuItemGroup") MenuItemGroup,
    @SerializedName("OptionGroup") OptionGroup,
    @SerializedName("Menu") Menu
}
