/*
 * A row for one menu item in the order list is driven through this contract: the caller passes all
 * display state at once in MenuItemData, and separately wires the click callback and whether the
 * row responds to clicks.
 */
package com.lorlalin.shared.features.order.list.view

import android.widget.ImageView
import android.widget.TextView
import com.lorlalin.shared.data.ui.BadgeModel
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.OptionReference

interface OrderListItemView {

    data class MenuItemData(
        val menuItem: MenuItem,
        val ingredients: List<OptionReference>,
        val customerAllergensGroup: List<String>,
        val customerAllergensCode: List<String>,
        val dietaryInfoList: List<BadgeModel>,
        val maxBadgesCount: Int,
        val showDescription: Boolean,
        val allergenWarningIcon: Int?,
        val isLastInGroup: Boolean,
        val isDisplayCalories: Boolean,
        val allergyImages: List<AllergyImage>,
        val isBrowseOnlyMode: Boolean,
        val isDisplayZeroCalories: Boolean,
        val isRedeemPointsAvailable: Boolean,
        val availablePointsAmount: Double,
    )

    /**
     * Pair of primary and alternative allergy image URLs.
     */
    data class AllergyImage(
        val imageUrl: String?,
        val alternativeImageUrl: String?,
    )

    /**
     * Both views are nullable, so callers must handle an implementation that exposes no label or
     * no logo.
     */
    val label: TextView?
    val logo: ImageView?
    fun setItemClickListener(listener: () -> Unit)
    fun setClickable(clickable: Boolean)
    /**
     * Takes every piece of row state in one MenuItemData, including allergen lists, badges and
     * points values, rather than through separate setters.
     */
    fun bind(menuItemData: MenuItemData)
}
