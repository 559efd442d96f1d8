/*
 * Entries of the brand list: a brand with its distance and its selected and closest flags, a group
 * heading, a divider or a placeholder.
 */
package com.lorlalin.shared.features.brands

sealed class BrandListItem {
    data class BrandItem(
        val id: Int,
        val title: String,
        val distance: CharSequence?,
        val isSelected: Boolean,
        val isClosest: Boolean
    ) : BrandListItem()

    object Divider : BrandListItem()

    data class BrandGroupItem(
        val title: String
    ) : BrandListItem()

    object Placeholder : BrandListItem()
}
