/*
 * Outcome of a quantity change: the tree and node from the request, plus a validation error that
 * is null only when the quantity was applied.
 */
package com.lorlalin.shared.features.order.details_v2.usecase

import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelector
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError

data class ChangeModifierQuantityUseCaseResult(
    val tree: ModifierSelector,
    val node: ModifierTreeNode.OptionNode,
    val error: ModifierValidationError?,
)
