/*
 * Declares the contract for the cutlery screen's state holder, bound to the shared
 * ViewModelContract as Intent, ViewState and Effect. Intents carry flow data at start, a retry,
 * and option picks from the modifier tree. The state keeps the loading flag, groups, the modifier
 * tree with its selection and errors, and display toggles. Effects carry dismiss, close or an
 * error message back out.
 */
package com.lorlalin.shared.features.cutlery

import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationErrorType
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface CutleryContract :
    ViewModelContract<CutleryContract.Intent, CutleryContract.ViewState, CutleryContract.Effect> {

    /**
     * OnSelectOptionEvent pairs the tree node with the picked option, so a handler gets both
     * together.
     */
    sealed class Intent {
        data class OnInit(val flowData: CutleryListFlowData) : Intent()

        object OnRetry : Intent()

        data class OnSelectOptionEvent(
            val node: ModifierTreeNode.OptionNode,
            val selectedOption: SelectedOption
        ) : Intent()
    }

    /**
     * Every field has a default, so ViewState() is a valid empty, non-loading state. copy() hands
     * on the same selectedMap HashMap, so changing it in place shows in every state copied from
     * it. uuid is a var and can change without a copy.
     */
    data class ViewState(
        val isLoading: Boolean = false,
        val groups: List<MenuItemGroup>? = null,
        val selectedMap: HashMap<Int, Int> = hashMapOf(),
        val isBtnAddToOrderEnabled: Boolean = false,
        val rootNode: ModifierTreeNode.OptionNode? = null,
        val selection: Map<Int, ModifierSelection> = emptyMap(),
        val errors: Map<Int, ModifierValidationErrorType> = emptyMap(),
        var uuid: String? = null,
        val showZeroPrices: Boolean = true,
        val showZeroCalories: Boolean = true,
        val isModifierOptionNoImageEnabled: Boolean = false
    )

    /**
     * Dismiss and Close are singletons and carry no data, while ShowError holds a TextMessage.
     */
    sealed class Effect {
        object Dismiss : Effect()

        object Close : Effect()

        data class ShowError(val message: TextMessage) : Effect()
    }
}
