/*
 * Handles quantity-change results for a regular option: an error-free success records the option's
 * parent group id in comboGroupIds, then every result, success or not, goes to applyResult
 * unchanged.
 */
package com.lorlalin.shared.features.order.details

import app.api2.Result2
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCaseResult
import kotlinx.coroutines.flow.FlowCollector

internal class OptionSelectCollector(
    private val model: MenuItemDetailsViewModel,
    private val node: ModifierTreeNode.OptionNode
) : FlowCollector<Result2<ChangeModifierQuantityUseCaseResult>> {
    override suspend fun emit(result: Result2<ChangeModifierQuantityUseCaseResult>) {
        if (result is Result2.Success) {
            // Only the error component is needed here; the tree and node are ignored.
            val (_, _, error) = result.data
            val id = node.modifier.parent?.id
            if (error == null && id != null) {
                model.comboGroupIds.add(id)
            }
        }

        model.applyResult(result)
    }
}
