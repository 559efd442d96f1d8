/*
 * Inputs for one quantity change: the tree that validates and stores it, the target option node,
 * the new quantity, and a nullable halfPart passed on to setQuantity.
 */
package com.lorlalin.shared.features.order.details_v2.usecase

import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelector
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode

data class ChangeModifierQuantityUseCaseRequest(
    val tree: ModifierSelector,
    val node: ModifierTreeNode.OptionNode,
    val quantity: Int,
    val halfPart: HalfModifier?

)
