/*
 * Narrows the options a group shows based on current selections, and finds a sibling option with
 * the same modifier but a different price child. Only groups of type MAX_INCLUDED with a positive
 * default quantity are narrowed; the threshold is the summed selected quantity of options that
 * have no extra price child. The object forwards to both extension functions.
 */
package com.lorlalin.shared.features.order.details_v2.tree

import com.lorlalin.shared.data.network.model.ModType

fun ModifierTreeNode.GroupNode.filterOptions(selectionMap: LinkedHashMap<Int, ModifierSelection>): List<ModifierTreeNode.OptionNode> {
    val group = this.modifier
    val defaultMax = group.defaultQuantity
    val options = this.children

    // Any other group type, or a default of zero or less, returns every option unfiltered.
    if (defaultMax <= 0 || group.modType != ModType.MAX_INCLUDED) return options

    val selectedOptions = options.filter { selectionMap[it.id] != null }
    val nonSpecialOptions = options.filterNot { option ->
        option.children.firstOrNull { it.modifier.isPriceItem }?.modifier?.isExtraPriceItem() == true
    }
    val extraOptions = options.filter { option ->
        option.children.firstOrNull { it.modifier.isPriceItem }?.modifier?.isExtraPriceItem() == true
    }

    // Counts quantities, not options, and leaves placeholders out. With default 3 and two such
    // options selected at 1 each, the sum 2 is below 3, so the first branch hides non-placeholder
    // options whose parent group is an extra price item. At 3 or more, only those options and
    // placeholders remain.
    val nonExtraSelected = nonSpecialOptions.filterNot { it.isPlaceholder() }.sumOf { selectionMap[it.id]?.quantity ?: 0 }
    val nonSpecialQuantity = nonSpecialOptions.sumOf { selectionMap[it.id]?.quantity ?: 0 }
    val extraQuantity = extraOptions.sumOf { selectionMap[it.id]?.quantity ?: 0 }

    return when {
        nonExtraSelected < defaultMax -> options.filterNot {
            it.getParentGroup()?.modifier?.isExtraPriceItem() == true && !it.isPlaceholder()
        }
        else -> options.filter {
            it.getParentGroup()?.modifier?.isExtraPriceItem() == true || it.isPlaceholder()
        }
    }
}

fun List<ModifierTreeNode.OptionNode>.findMatchingOption(
    optionNode: ModifierTreeNode.OptionNode
): ModifierTreeNode.OptionNode? {
    // An option without a price child has nothing to compare, so no match is returned.
    val selectedPrice = optionNode.children.firstOrNull { it.modifier.isPriceItem } ?: return null
    // A candidate with no price child also matches, because its null id never equals the selected
    // price child's id.
    return this.firstOrNull {
        it.modifier.id == optionNode.modifier.id &&
                it.children.firstOrNull { child -> child.modifier.isPriceItem }?.modifier?.id != selectedPrice.modifier.id
    }
}

object OptionTreeFilter {
    fun findMatchingOption(
        optionNode: ModifierTreeNode.OptionNode,
        options: List<ModifierTreeNode.OptionNode>
    ): ModifierTreeNode.OptionNode? = options.findMatchingOption(optionNode)

    // The recipe view's call form.
    fun filterOptions(group: ModifierTreeNode.GroupNode, selectionMap: Map<Int, ModifierSelection>) =
        group.filterOptions(LinkedHashMap(selectionMap))
}
