/*
 * Three observers connect the recipe item fragment to its toolbar, its modification view and its
 * view model. Toolbar and view events become view-model events or store events, and view-model
 * effects become navigation, an on-screen error, a meal-balance banner or a nutrition dialog. Each
 * observer casts its Any? receiver to MenuItemDetailsFragmentRecipeItem on every change. The
 * view's back event is the one case that stays inside the fragment: it swaps the child in
 * fragment_container for a filtering recipe.
 */
package com.lorlalin.shared.features.order.details_v2.recipe

import android.os.Bundle
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.nutrition.NutritionFactsDialogFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsFlowData
import com.lorlalin.shared.features.order.details.OrderDetailsEffect
import com.lorlalin.shared.features.order.details.MenuItemDetailController.Output as OrderDetailsEvent
import com.lorlalin.shared.features.order.details.MenuItemDetailsEvent
import com.lorlalin.shared.features.order.details.StoreProvider
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.toolbar.ToolbarView

// The recipe item screen's observers, moved verbatim out of the merged access_codes switch
// classes that the first commit named here (list EffectObserver 23, list SwitchingObserver 21,
// add SwitchingObserver 26).

/** Toolbar clicks: both icons go back. */
class RecipeToolbarEventObserver(val target: Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
                val self = target as MenuItemDetailsFragmentRecipeItem
                // A null or unrelated toolbar event fails both equality checks below and is
                // ignored.
                val event = value as ToolbarView.ToolbarEvent?
                if (event == ToolbarView.ToolbarEvent.NavigationClicked || event == ToolbarView.ToolbarEvent.MenuIconClicked) {
                    self.storeProvider.store(OrderDetailsEvent.BackEvent(false))
                }
    }
}

/** The recipe modification view's events. */
class RecipeModificationEventObserver(val target: Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
                val fragment = target as MenuItemDetailsFragmentRecipeItem
                val event = value as ModifierDetailsView.ViewEvent?
                when (event) {
                    // Dismiss adds the item as a non-combo; null and unlisted kinds reach the
                    // empty else branch.
                    ModifierDetailsView.ViewEvent.OnDismissEvent -> {
                        fragment.viewModel.handleEvent(
                            MenuItemDetailsEvent.AddItemEvent(isCombo = false),
                        )
                    }
                    // The preselect view's nutrition button dispatches this add-to-order event,
                    // and it reaches the view model as DismissEvent.
                    ModifierDetailsView.ViewEvent.OnAddToOrderEvent -> {
                        fragment.viewModel.handleEvent(
                            MenuItemDetailsEvent.DismissEvent,
                        )
                    }
                    // The preselect view's cancel and "No, thanks" buttons both send refresh,
                    // which leaves through the store without a result.
                    ModifierDetailsView.ViewEvent.OnRefreshEvent -> {
                        fragment.storeProvider.store(
                            OrderDetailsEvent.BackEvent(returnResult = false),
                        )
                    }
                    is ModifierDetailsView.ViewEvent.OnSelectOptionEvent -> {
                        fragment.viewModel.handleEvent(
                            MenuItemDetailsEvent.OnSelectOptionEvent(
                                event.node,
                                event.selectedOption,
                            ),
                        )
                    }
                    is ModifierDetailsView.ViewEvent.OnToggleOptionGroupEvent -> {
                    }
                    is ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent -> {
                        fragment.viewModel.handleEvent(
                            MenuItemDetailsEvent.OnChangeSpecialInstructionsEvent(
                                event.node,
                                event.instructions,
                            ),
                        )
                    }
                    is ModifierDetailsView.ViewEvent.OnNextClickedEvent -> {
                        // Only the node attached to the click is passed on; the view model decides
                        // the next step.
                        fragment.viewModel.handleEvent(
                            MenuItemDetailsEvent.NextClickEvent(event.node),
                        )
                    }
                    is ModifierDetailsView.ViewEvent.OnBackEvent -> {
                        // The filtering recipe replaces the current child in fragment_container.
                        // Because the transaction is added to the back stack, the popBackStack in
                        // the lambda passed to the new fragment undoes this replace and restores
                        // the previous child.
                        fragment.childFragmentManager.commit {
                            // The new fragment's StoreProvider ignores the event it receives and
                            // only pops the back stack, so any output of the filtering recipe
                            // returns to the previous child.
                            replace(
                                R.id.fragment_container,
                                MenuItemDetailsFragmentFilteringRecipe(object : StoreProvider { override val store: (OrderDetailsEvent) -> Unit = { fragment.childFragmentManager.popBackStack() } }),
                                null,
                            )
                            // Without this entry, popBackStack would find nothing to pop and the
                            // filtering recipe would stay in place.
                            addToBackStack(null)
                        }
                    }
                    else -> Unit
                }
    }
}

/** The view model's effects. */
class RecipeEffectObserver(val receiver: Any?) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val _this = receiver as MenuItemDetailsFragmentRecipeItem
        when (val it = t as OrderDetailsEffect?) {
          // A null effect does nothing.
          null -> {}
          is OrderDetailsEffect.AddedToBasketEffect -> {
            // Going back after adding to the basket passes on the effect's isReturnResult.
            _this.storeProvider.store.invoke(OrderDetailsEvent.BackEvent(it.isReturnResult))
          }
          OrderDetailsEffect.ClearSelectionEffect -> {
            // Clearing the selection leaves without a result.
            _this.storeProvider.store.invoke(OrderDetailsEvent.BackEvent(false))
          }
          is OrderDetailsEffect.RegisterCustomerCardEffect -> {
            // Card registration is handed to the store with the effect's program.
            _this.storeProvider.store.invoke(OrderDetailsEvent.RegisterCustomerCard(it.program))
          }
          is OrderDetailsEffect.ShowSelectionErrorEffect -> {
            // Selection errors stay on screen in the modification view, and no navigation happens.
            _this.menuItemModificationView.showError(it.error)
          }
          is OrderDetailsEffect.HideLoadingEffect -> { }
          is OrderDetailsEffect.ShowMealBalanceStateBannerEffect -> {
            // The fragment's own handleMealBalanceState shows the banner for this state.
            _this.handleMealBalanceState(it.mealBalanceState)
          }
          is OrderDetailsEffect.NutritionInfoEffect -> {
            // A detached fragment has a null activity, and then no dialog is shown.
            _this.activity?.also { activity ->
              val item = it.menuItemDetail
              // A new dialog is built for every effect, so two effects in a row show two dialogs.
              with(NutritionFactsDialogFragment()) {
                val bundle = Bundle()
                // The flow data goes under "extra_flow_data" in the dialog's arguments.
                bundle.putParcelable("extra_flow_data", NutritionFactsFlowData.ShowNutritionFacts(it.restaurantId, item))
                this.arguments = bundle
                // The dialog goes on the activity's fragment manager, not the fragment's child
                // manager.
                show(activity.supportFragmentManager, "NutritionFactsDialogFragment")
              }
            }
          }
          is OrderDetailsEffect.ShowValidationErrorEffect -> {
            // A validation error closes the screen with Closed instead of showing the error.
            _this.storeProvider.store.invoke(OrderDetailsEvent.Closed)
          }
          else -> {}
        }
    }
}
