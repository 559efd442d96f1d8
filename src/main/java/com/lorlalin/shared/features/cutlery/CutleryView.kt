/*
 * Declares the cutlery view's side of the app.viewmodel ViewModelContract, typed by its own
 * ViewState and Output. The view reports user actions as Output values through a listener it is
 * given, and Output.OnSelectOptionEvent has the same node and option shape as the contract's
 * intent.
 */
package com.lorlalin.shared.features.cutlery

import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationErrorType
import app.viewmodel.ViewModelContract

interface CutleryView : ViewModelContract<CutleryView.ViewState, CutleryView.Output> {
    /**
     * Each Output the view emits goes to the listener set here.
     */
    fun setOutputListener(listener: (Output) -> Unit)

    /**
     * Has no defaults and no uuid, and selectedMap is a read-only Map, so every field must be
     * passed in.
     */
    data class ViewState(
        val isLoading: Boolean,
        val groups: List<MenuItemGroup>?,
        val selectedMap: Map<Int, Int>,
        val isBtnAddToOrderEnabled: Boolean,
        val rootNode: ModifierTreeNode.OptionNode?,
        val selection: Map<Int, ModifierSelection>,
        val errors: Map<Int, ModifierValidationErrorType>,
        val showZeroPrices: Boolean,
        val showZeroCalories: Boolean,
        val isModifierOptionNoImageEnabled: Boolean
    )

    /**
     * Close and Cancel carry no data.
     */
    sealed class Output {
        object Close : Output()

        object Cancel : Output()

        data class OnSelectOptionEvent(
            val node: ModifierTreeNode.OptionNode,
            val selectedOption: SelectedOption
        ) : Output()
    }
}
