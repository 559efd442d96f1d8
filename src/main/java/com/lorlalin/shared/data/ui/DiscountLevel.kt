/*
 * Names the levels a DiscountItem can carry, parcelled by constant name.
 */
package com.lorlalin.shared.data.ui

enum class DiscountLevel {
        MENU,
        MENU_ITEM_GROUP,
        MENU_ITEM
    }
