/*
 * Names two menu item kinds, RecipeItem and HighlightedItem, with no attached values.
 */
package com.lorlalin.shared.data.ui

enum class MenuItemType{
    RecipeItem,
    HighlightedItem
}
