/*
 * Turns a ModifierSelector's selections into a tree of OrderedItemSpec objects.
 * buildOrderedItemSpec starts at the root and first emits the specs under the selected price
 * option. It then walks the root's groups through addSelectedSpecs, which recurses into each
 * selected option's child groups and nests their specs under that option. Price-level groups are
 * never emitted as entries; they only supply the PriceReference of the option or item above them.
 * Every spec gets a fresh random client id unless the root is given one.
 */
package com.lorlalin.shared.features.order.details_v2.tree

import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.ui.Level
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.data.ui.PriceReference
import kotlin.math.roundToInt
import java.util.UUID

// Recursive builder function
fun addSelectedSpecs(
    selector: ModifierSelector,
    itemSpecs: ArrayList<OrderedItemSpec>,
    groups: List<ModifierTreeNode.GroupNode>
) {
    // Price-level groups are skipped here; their modifier becomes the priceReference of the parent
    // option instead.
    groups.forEach { group ->
        if(group.modifier.level != Level.Price){
            // A group without its own selection contributes nothing, even if some of its options
            // are selected.
            val selectedGroupSelection = selector.getSelection(group.id)
            val childGroups = group.children
            // Groups with a selected placeholder option are skipped
            val hasSelectedChildGroup = childGroups.any {
                // The group's children are options here, so selecting any placeholder option
                // suppresses the whole group.
                it.isPlaceholder() && selector.getSelection(it.id) != null
            }

            if (selectedGroupSelection != null && !hasSelectedChildGroup) {
                for (option in group.children) {
                    val mod = option.modifier

                    val selection = selector.getSelection(option.id)
                    var quantity = selection?.quantity ?: 1
                    // Pizza ingredient quantities are halved and rounded half up by roundToInt: 1
                    // becomes 1, 3 becomes 2, and 4 becomes 2.
                    quantity = if (mod.modType == ModType.PIZZA_INGREDIENTS) {
                        (quantity.toDouble() / 2.0).roundToInt()
                    } else quantity

                    // Only options with a selection become specs; unselected siblings are dropped.
                    if (selection != null) {
                        val childGroups = option.children
                        val childSpecs = ArrayList<OrderedItemSpec>()

                        // The recursion fills childSpecs with this option's own selected
                        // sub-options, so nesting in the output follows nesting in the tree.
                        addSelectedSpecs(selector, childSpecs, childGroups)

                        // The id, name and amount come from the price group's modifier, but
                        // calories and points come from the option itself, with calories
                        // defaulting to 0.
                        val priceChild = childGroups.firstOrNull { it.modifier.level == Level.Price }?.let { priceChild ->
                            PriceReference(
                                id = priceChild.modifier.id,
                                size = priceChild.modifier.name,
                                amount = priceChild.modifier.amount,
                                calCount = mod.calories ?: 0,
                                pointsAmount = mod.points
                            )
                        }

                        // A half name is used only under a pizza modifier group. Otherwise, or
                        // when no half is chosen, the special instructions are used, and an empty
                        // string when those are null.
                        var notes = selection.halfModifier?.name?.takeIf { group.modifier.isPizzaModifier } ?: selection.specialInstructions ?: ""

                        itemSpecs.add(
                            OrderedItemSpec(
                                clientItemId = UUID.randomUUID().toString(),
                                priceReference = priceChild,
                                orderedItems = childSpecs,
                                quantity = quantity,
                                specialInstructions = notes,
                                id = mod.id,
                                optionGroupId = group.modifier.id,
                                name = mod.name,
                                selectedHalfModifier = selection.halfModifier,
                                modType = mod.modType
                            )
                        )
                    }
                }
            }
        }
    }
}

fun ModifierSelector.buildOrderedItemSpec(
        specId: String?
    ): OrderedItemSpec {
        val itemSpecs = ArrayList<OrderedItemSpec>()
        val root = getRoot()

        // Child specs of the selected price option come first
        val priceChild = root.children.firstOrNull { it.modifier.level == Level.Price }
        // The selected price option is the first child of the root's price group that has a
        // selection; any later selected siblings are ignored.
        val selectedPriceModifierNode = priceChild?.children?.firstNotNullOfOrNull { node -> getSelection(node.id)?.let { node } }
        if(selectedPriceModifierNode != null)
            // Specs under the price option go first, so they lead the ordered items list. The root
            // pass below skips the price group itself because of its level.
            addSelectedSpecs(this, itemSpecs, selectedPriceModifierNode.children)
        // Call recursive function with root node
        addSelectedSpecs(this, itemSpecs, root.children)

        val rootSelection = getSelection(root.id)
        val rootNotes = rootSelection?.specialInstructions ?: ""
        // Without a root selection, the item defaults to quantity 1 and empty notes.
        val rootQuantity = rootSelection?.quantity ?: 1

        // A given specId keeps the client id stable; otherwise a new one is generated. The price
        // reference is set only when the selected option's own level is Price, and its calories
        // come from that option. A root without a parent gets optionGroupId -1.
        return OrderedItemSpec(
            clientItemId = specId ?: UUID.randomUUID().toString(),
            priceReference = selectedPriceModifierNode?.modifier?.takeIf {
                it.level == Level.Price
            }?.let { priceNode ->
                PriceReference(
                    id = priceNode.id,
                    size = priceNode.name,
                    amount = priceNode.amount,
                    calCount = priceNode.calories ?: 0,
                    pointsAmount = priceNode.points,
                    isEligibleForMealPlanFlag = priceNode.isEligibleForMealPlanFlag
                )
            },
            orderedItems = itemSpecs,
            quantity = rootQuantity,
            specialInstructions = rootNotes,
            id = root.modifier.id,
            optionGroupId = root.modifier.parent?.id ?: -1,
            name = root.modifier.name
        )
    }
