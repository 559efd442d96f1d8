package com.lorlalin.shared.features.cutlery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelector
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCase
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCaseRequest
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Handles option selection by running the quantity change use case.
 */
class CutleryListViewModel : ViewModel() {
    @Inject lateinit var optionSelectionUseCase: ChangeModifierQuantityUseCase

    // Event - Select option
    fun onSelectOptionEvent(
        tree: ModifierSelector,
        node: ModifierTreeNode.OptionNode,
        selectedOption: SelectedOption
    ) {
        // Runs in viewModelScope, so collection stops when the view model is cleared.
        viewModelScope.launch {
            val changeModifierQuantityUseCaseRequest = ChangeModifierQuantityUseCaseRequest(
                tree = tree,
                option = node,
                quantity = selectedOption.quantity,
                selectedHalfPart = selectedOption.selectedHalfPart
            )
            // Each emitted result is applied in order as it arrives.
            optionSelectionUseCase.invoke(changeModifierQuantityUseCaseRequest).collect { result ->
                applyResult(result)
            }
        }
    }
}
