/*
 * Handles quantity-change results for a combo option: a success is re-wrapped as the model's combo
 * result type with the same tree, node and error before applyResult; any other result passes
 * through unchanged.
 */
package com.lorlalin.shared.features.order.details

import app.api2.Result2
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCaseResult
import kotlinx.coroutines.flow.FlowCollector

internal class ComboOptionCollector(
    private val model: MenuItemDetailsViewModel,
    private val node: ModifierTreeNode.OptionNode
) : FlowCollector<Result2<ChangeModifierQuantityUseCaseResult>> {
    override suspend fun emit(result: Result2<ChangeModifierQuantityUseCaseResult>) {
        if (result is Result2.Success) {
            // The destructured node shadows the constructor property, so the option node is read
            // as this.node.
            val (tree, node, error) = result.data
            val id = this.node.modifier.parent?.id
            // The parent group id is added before applyResult runs, and only for an error-free
            // change.
            if (error == null && id != null) {
                model.comboGroupIds.add(id)
            }
            model.applyResult(
                Result2.Success(
                    data = MenuItemDetailsViewModel.ChangeComboModifierQuantityUseCaseResult(
                        tree = tree,
                        node = node,
                        error = error
                    )
                )
            )
        } else {
            model.applyResult(result)
        }
    }
}
