/*
 * Three LiveData observers turn the plain item-details screen's toolbar, modification and combo
 * view events into calls on the fragment's view model or its store provider. Each observer holds
 * its fragment as Any? and casts it to MenuItemDetailsFragmentPlainV2 on every change, so any
 * other receiver throws ClassCastException at the first event. Leaving the screen goes through
 * storeProvider.store as a BackEvent with returnResult false. The other events go to
 * viewModel.handleEvent as MenuItemDetailsEvent values.
 */
package com.lorlalin.shared.features.order.details_v2

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.order.details.MenuItemDetailController.Output as OrderDetailsEvent
import com.lorlalin.shared.features.order.details.MenuItemDetailsEvent
import com.lorlalin.shared.features.toolbar.ToolbarView.ToolbarEvent

// The plain item-details screen's observers, moved verbatim out of the merged access_codes
// switch classes that the first commit named here (list SwitchingObserver 18, add
// SwitchingObserver 23, list ViewModelObserver 23).

/** Toolbar clicks: both icons go back. */
class ToolbarEventObserver(val target: Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
                val fragment = target as MenuItemDetailsFragmentPlainV2
                // A null value casts to ToolbarEvent? and reaches the else branch; a value of any
                // other type throws ClassCastException here.
                val event = value as ToolbarEvent?
                when (event) {
                    is ToolbarEvent.MenuIconClicked,
                    is ToolbarEvent.NavigationClicked,
                    -> {
                        // The menu icon and the navigation icon both raise the same back event.
                        // clearBackStack is false for either one.
                        fragment.storeProvider.store(
                            OrderDetailsEvent.BackEvent(returnResult = false),
                        )
                    }
                    else -> Unit
                }
    }
}

/** The modification view's events. */
class ModificationEventObserver(val receiver: Any?) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val _this = receiver as MenuItemDetailsFragmentPlainV2
        // Null and unlisted event kinds fall to the empty else branch, and toggling an option
        // group is accepted and ignored.
        when (val event = t as ModifierDetailsView.ViewEvent?) {
          ModifierDetailsView.ViewEvent.OnDismissEvent -> {
            // Dismiss adds the item as a non-combo, while the combo observer passes true for the
            // same event.
            _this.viewModel.handleEvent(MenuItemDetailsEvent.AddItemEvent(false))
          }
          ModifierDetailsView.ViewEvent.OnRefreshEvent -> {
            // Refresh leaves through the store instead of the view model.
            _this.storeProvider.store.invoke(OrderDetailsEvent.BackEvent(false))
          }
          ModifierDetailsView.ViewEvent.OnBackEvent -> {
            // The view's back event reaches the view model as DismissEvent and is not sent to the
            // store.
            _this.viewModel.handleEvent(MenuItemDetailsEvent.DismissEvent)
          }
          is ModifierDetailsView.ViewEvent.OnSelectOptionEvent -> {
            // The event carries the tree node and the chosen option, while combo picks use
            // OnSelectComboOptionEvent instead.
            _this.viewModel.handleEvent(MenuItemDetailsEvent.OnSelectOptionEvent(event.node, event.selectedOption))
          }
          is ModifierDetailsView.ViewEvent.OnToggleOptionGroupEvent -> {
          }
          is ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent -> {
            _this.viewModel.handleEvent(MenuItemDetailsEvent.OnChangeSpecialInstructionsEvent(event.node, event.instructions))
          }
          ModifierDetailsView.ViewEvent.OnNutritionalInformationTappedEvent -> {
            _this.viewModel.handleEvent(MenuItemDetailsEvent.NutritionInfoClicked)
          }
          else -> {}
        }
    }
}

/** The combo view's events. */
class ComboEventObserver(val owner: Any?) : Observer<Any?> {
    /**
     * This differs from the modification observer in three ways: dismiss adds with true, refresh
     * sends the view model CloseEvent instead of going to the store, and back and nutrition events
     * are ignored.
     */
    override fun onChanged(t: Any?) {
                (owner as MenuItemDetailsFragmentPlainV2).apply {
                    (t as ModifierDetailsView.ViewEvent?)?.let {
                        // Null events are skipped. Toggle and special-instruction events change
                        // nothing here.
                        when (it) {
                            ModifierDetailsView.ViewEvent.OnDismissEvent -> {
                                viewModel.handleEvent(MenuItemDetailsEvent.AddItemEvent(true))
                            }
                            ModifierDetailsView.ViewEvent.OnRefreshEvent -> {
                                viewModel.handleEvent(MenuItemDetailsEvent.CloseEvent)
                            }
                            is ModifierDetailsView.ViewEvent.OnSelectOptionEvent -> {
                                viewModel.handleEvent(MenuItemDetailsEvent.OnSelectComboOptionEvent(it.node, it.selectedOption))
                            }
                            is ModifierDetailsView.ViewEvent.OnToggleOptionGroupEvent -> Unit
                            is ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent -> Unit
                            else -> Unit
                        }
                    }
                }
    }
}
