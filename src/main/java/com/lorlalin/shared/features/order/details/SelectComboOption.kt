/*
 * Runs the modifier quantity change for a combo option and collects every emitted result into
 * ComboOptionCollector, suspending until the flow completes.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelector
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCase.ChangeModifierQuantityUseCaseImpl
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCaseRequest

/**
 * treeUseCase must be a ChangeModifierQuantityUseCaseImpl or the cast throws ClassCastException;
 * the request carries the option's quantity and its selectedHalfPart as proportion.
 */
suspend fun MenuItemDetailsViewModel.selectComboOption(
    tree: ModifierSelector,
    node: ModifierTreeNode.OptionNode,
    selectedOption: SelectedOption
) {
    (treeUseCase as ChangeModifierQuantityUseCaseImpl)
        .invokeFlow(
            ChangeModifierQuantityUseCaseRequest(
                tree = tree,
                node = node,
                newQuantity = selectedOption.quantity,
                proportion = selectedOption.selectedHalfPart,
            )
        )
        .collect(ComboOptionCollector(model = this, node = node))
}
