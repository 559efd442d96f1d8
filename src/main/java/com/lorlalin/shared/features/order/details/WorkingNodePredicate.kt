/*
 * Tells whether a modifier tree node still needs attention. Only group nodes can, and a satisfied
 * group does only if it was auto-selected and is outside the combo groups.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelector
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode

class WorkingNodePredicate(
    private val tree: ModifierSelector,
    private val model: MenuItemDetailsViewModel,
) : (ModifierTreeNode, ModifierTreeNode?) -> Boolean {
    override fun invoke(node: ModifierTreeNode, parent: ModifierTreeNode?): Boolean {
        if (node !is ModifierTreeNode.GroupNode) return false

        if (tree.isSatisfied(node)) {
            val autoSelected = synchronized(tree) {
                tree.autoSelectedIds.contains(node.getId())
            }
            if (!autoSelected || node.group.itemId in model.comboGroupIds) return false
        }

        // The node must also be in stock, its parent's id (or its fallbackId when it has no
        // parent) must be among the selection keys, and its key must not be a selected combo key.
        return !node.group.soldOutState &&
                tree.selections.containsKey((parent?.getId() ?: node.fallbackId)) &&
                node.getKey() !in model.selectedComboKeys
    }
}
