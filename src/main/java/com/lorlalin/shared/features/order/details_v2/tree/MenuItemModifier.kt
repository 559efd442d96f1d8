/*
 * Models the nodes of a menu item's modifier tree as a parcelable sealed hierarchy with two
 * variants: groups, which carry quantity limits and display metadata, and options, which carry
 * price, nutrition, points and availability flags and can point back to their parent group. Both
 * variants expose id, level, quantity bounds and a preselected flag, so callers can handle nodes
 * uniformly and branch on the subtype where needed.
 */
package com.lorlalin.shared.features.order.details_v2.tree

import android.os.Parcelable
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.ui.Level
import kotlin.math.roundToInt
import kotlinx.parcelize.Parcelize

sealed class MenuItemModifier : Parcelable {
    abstract val id: Int
    abstract val level: Level
    abstract val minQuantity: Int
    abstract val maxQuantity: Int
    abstract val isPreselected: Boolean

    @Parcelize
    data class GroupModifier(
        override val id: Int,
        override val level: Level = Level.Group,
        val name: String = "",
        val description: String = "",
        val pic: String = "",
        val amount: Double = 0.0,
        override val minQuantity: Int = 0,
        val defaultQuantity: Int = 0,
        override val maxQuantity: Int = 0,
        val isSingleSelection: Boolean = false,
        val metaData: ModifierGroupMetaData = ModifierGroupMetaData(),
        val modType: ModType? = null,
        val isPriceItem: Boolean = false,
        val emptyText: String? = null
    ) : MenuItemModifier() {
        /**
         * A group is never preselected; only options can be.
         */
        override val isPreselected: Boolean get() = false

        /** The picks a group asks for, and the ones included at no charge (the modifier lists' header). */
        val requiredQuantity: Int get() = minQuantity
        val freeQuantity: Int get() = defaultQuantity

        // Pizza groups split their quantity limits in half
        val pizzaMinQuantity: Int
            get() = if(level == Level.Group && isPizzaModifier) (minQuantity/2.0).roundToInt() else minQuantity

        /**
         * Only a group whose level is still Group and whose type is a pizza type gets halved
         * limits. The minimum rounds half up and the maximum truncates, so minQuantity 3 gives 2
         * and maxQuantity 5 gives 2.
         */
        val pizzaMaxQuantity: Int
            get() = if(level == Level.Group && isPizzaModifier) (maxQuantity/2.0).toInt() else maxQuantity

        /**
         * This is false when modType is null or any other type.
         */
        val isPizzaModifier: Boolean
            get() = modType == ModType.PIZZA_INGREDIENTS || modType == ModType.PIZZA_HALF_INGREDIENTS

        /**
         * Both conditions must hold: the name must match EXTRA in any letter case, and the group
         * must also be flagged as a price item.
         */
        fun isExtraPriceItem(): Boolean = name.equals("EXTRA", ignoreCase = true) && isPriceItem

    }

    /**
     * parent is null unless the option is linked to its group, so code that reads the group's
     * limits through it must handle null.
     */
    @Parcelize
    data class OptionModifier(
        override val id: Int,
        override val level: Level = Level.Option,
        val name: String = "",
        val description: String = "",
        val pic: String = "",
        val amount: Double = 0.0,
        override val minQuantity: Int = 0,
        val defaultQuantity: Int = 0,
        override val maxQuantity: Int = 0,
        override val isPreselected: Boolean = false,
        val isToggle: Boolean = false,
        val calories: Int? = null,
        val allergies: List<String> = emptyList(),
        val points: Int = 0,
        val isSoldOut: Boolean = false,
        val isCustomizable: Boolean = false,
        val selectionStyle: OptionSelectionStyle = OptionSelectionStyle.RADIO,
        val parent: GroupModifier? = null,
        val modType: ModType? = null,
        val isDisplayCalories: Boolean = false,
        val isEligibleForMealPlanFlag: Boolean = false,
        val isDisplayZeroCalories: Boolean = true,
        val isEnoughPointsToBuy: Boolean = false,
        val isPointsAmountVisible: Boolean = false,
        val isRedeemPointsAvailable: Boolean = true,
        val includedItemCount: Int = 0,
        val customizable: Boolean = false,
        val displayPrices: Boolean = true
    ) : MenuItemModifier(){

        /**
         * This is true only when id is exactly -1000. Any other id, including other negative
         * values, counts as a real option.
         */
        val isPlaceholder: Boolean
            get() = id == -1000
    }
}
