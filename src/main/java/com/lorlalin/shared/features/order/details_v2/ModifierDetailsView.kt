/*
 * Declares the contract between a modifier-details screen and its presenter: the screen emits
 * ViewEvent values and renders a Model, in the MviView pattern. Most events carry the tree node
 * they act on, and the Model pairs the option tree with per-key selection and error maps, plus
 * separate fields for a combo's own tree. The three methods at the end let a caller show errors or
 * change visibility outside the Model.
 */
package com.lorlalin.shared.features.order.details_v2

import app.banner.BannerType
import com.lorlalin.shared.data.ui.BadgeModel
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.features.order.details.view.DynamicSpanContainer
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelector
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode.GroupNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode.OptionNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationErrorType
import com.lorlalin.shared.features.order.list.view.AllergyItem
import mvi.MviView

interface ModifierDetailsView : MviView<ModifierDetailsView.Model, ModifierDetailsView.ViewEvent> {

    /**
     * A sealed hierarchy lets a `when` over events be exhaustive; the parameterless events are
     * singleton objects and need no payload.
     */
    sealed class ViewEvent {
        object OnBackEvent : ViewEvent()
        object OnRefreshEvent : ViewEvent()
        object OnDismissEvent : ViewEvent()
        object OnAddToOrderEvent : ViewEvent()

        // The plain modification view's cancel, "No, thanks" and nutrition-info buttons.
        object OnCancelEvent : ViewEvent()
        object OnNoThanksEvent : ViewEvent()
        object OnNutritionalInformationTappedEvent : ViewEvent()

        /**
         * This event takes any ModifierTreeNode, group or option, while the events below are each
         * typed to a GroupNode or an OptionNode.
         */
        data class OnNextClickedEvent(
            val node: ModifierTreeNode
        ) : ViewEvent()

        data class OnToggleOptionGroupEvent(
            val node: GroupNode
        ) : ViewEvent()

        /**
         * Carries both the option node in the tree and the SelectedOption value chosen for it.
         */
        data class OnSelectOptionEvent(
            val node: OptionNode,
            val selectedOption: SelectedOption
        ) : ViewEvent()

        /**
         * The instructions are nullable, so this event can carry no text as well as a string.
         */
        data class OnChangeSpecialInstructionsEvent(
            val node: OptionNode,
            val instructions: String?
        ) : ViewEvent()
    }

    /**
     * Every property has a default, so Model() is a valid empty state, and copy() can change one
     * field at a time. The combo fields mirror rootNode, selection and workingNode for the combo's
     * own tree.
     */
    data class Model(
        val itemDetails: MenuItemDetail? = null,
        val rootNode: OptionNode? = null,
        val tree: ModifierSelector? = null,
        val name: String? = null,
        val description: String? = null,

        val selection: Map<Int, ModifierSelection> = emptyMap(),
        val errors: Map<Int, ModifierValidationErrorType> = emptyMap(),
        val isCombo: Boolean = false,
        val isLoading: Boolean = false,
        val allergensInfo: DynamicSpanContainer? = null,
        val pointsRange: Pair<Int, Int>? = null,
        val labelPriceSize: String? = null,
        val priceRange: Triple<Int, Double, Double>? = null,
        val caloriesRange: Pair<Int, Int>? = null,
        val isDisplayCalories: Boolean = false,
        val addButtonTitle: CharSequence? = null,
        val badgeList: List<BadgeModel> = listOf(),
        val isViewOnly: Boolean = false,
        val allergyData: List<AllergyItem> = listOf(),
        val showNutritionInfo: Boolean = false,
        val showDailyNutritionInfo: Boolean = false,
        //For Combo
        val selectionCombo: Map<Int, ModifierSelection> = emptyMap(),
        val comboNode: OptionNode? = null,
        val workingNode: ModifierTreeNode? = null,
        val comboWorkingNode: ModifierTreeNode? = null,
        val isForCustomize: Boolean = false,
        val totalPrice: String? = null,
        val isDisplayZeroCalories: Boolean = true,
        val isDisplayZeroPrices: Boolean = true,
        val banner: BannerType? = null,
        val isPreorderEnabled: Boolean = true,
        val location: Location? = null,
        val isDynamicPricesEnabled: Boolean = false,
        val isModifierOptionNoImageEnabled: Boolean = false
    )

    /**
     * These take full ModifierValidationError objects, while Model.errors holds only a
     * ModifierValidationErrorType for each Int key.
     */
    fun showErrors(errors: List<ModifierValidationError>)

    fun showError(error: ModifierValidationError)

    fun setVisibility(visible: Boolean)
}
