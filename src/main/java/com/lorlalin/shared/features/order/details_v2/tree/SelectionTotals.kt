/*
 * Sums calories and price over the selector's selections. Only option nodes at Price or Option
 * level count, each multiplied by its selected quantity. Selection ids that do not resolve to an
 * option node are skipped.
 */
package com.lorlalin.shared.features.order.details_v2.tree

import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.data.ui.Level

fun ModifierSelector.calculateTotalCalories(): Int? {
    // Starts as null, so a selection in which no counted option has calories reports null rather
    // than 0.
    var totalCalories: Int? = null
    selections.forEach { option ->
        val node = getNodeById(option.key)
        if (node is ModifierTreeNode.OptionNode) {
            val mod = node.modifier
            val calories = mod.calories
            if (mod.level == Level.Price || mod.level == Level.Option) {
                // Calorie values of null or -1 are left out; 150 calories at quantity 2 adds 300.
                if (calories != null && calories != -1) {
                    totalCalories = (totalCalories ?: 0) + calories * option.value.quantity
                }
            }
        }
    }
    return totalCalories
}

fun ModifierSelector.calculateTotalPrice(): Double {
    var amount = 0.0
    selections.forEach { option ->
        val node = getNodeById(option.key)
        if (node is ModifierTreeNode.OptionNode) {
            val mod = node.modifier
            if (mod.level == Level.Price || mod.level == Level.Option) {
                val price = mod.amount
                // A pizza ingredient on the left or right half costs half: amount 2.0 at quantity
                // 2 on LEFT adds 2.0, while with any other half value or none it adds 4.0.
                val multiple = if (mod.modType == ModType.PIZZA_INGREDIENTS && (option.value.halfModifier == HalfModifier.LEFT || option.value.halfModifier == HalfModifier.RIGHT)) 0.5 else 1.0
                amount += price * multiple * option.value.quantity
            }
        }
    }
    return amount
}
