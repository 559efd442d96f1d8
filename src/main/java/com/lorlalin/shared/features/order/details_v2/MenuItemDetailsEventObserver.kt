/*
 * Two observers route view model LiveData emissions back into the fragment.
 * MenuItemDetailsEventObserver turns each one-off effect into an action. Back and customer card
 * requests go as controller outputs to the fragment's store provider. Validation and selection
 * errors go to the active item view, meal balance states go to the fragment's banner handling, and
 * nutrition requests open a dialog. DismissedBannersObserver forwards the dismissed banner list to
 * the view model as an event.
 */
package com.lorlalin.shared.features.order.details_v2

import android.os.Bundle
import androidx.lifecycle.Observer
import app.banner.BannerType
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.features.nutrition.NutritionFactsDialogFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsFlowData
import com.lorlalin.shared.features.order.details.OrderDetailsEffect
import com.lorlalin.shared.features.order.details.MenuItemDetailController.Output as OrderDetailsEvent
import com.lorlalin.shared.features.order.details.MenuItemDetailsEvent

class MenuItemDetailsEventObserver(
    private val fragment: MenuItemDetailsFragmentPlainV2
) : Observer<Any?> {

    //Handle any store events from the view model.
    override fun onChanged(view: Any?) {

        // Re-executed whenever our subscribed LiveData changes.
        val effect = view as OrderDetailsEffect?

        effect?.let {
            when (it) {
                is OrderDetailsEffect.AddedToBasketEffect -> {
                    // Added-to-basket carries its return-result flag into the back output, while a
                    // cleared selection always goes back with false.
                    fragment.storeProvider.store(OrderDetailsEvent.BackEvent(it.isReturnResult))

                }
                OrderDetailsEffect.ClearSelectionEffect -> {
                    fragment.storeProvider.store(OrderDetailsEvent.BackEvent(false))
                }
                is OrderDetailsEffect.RegisterCustomerCardEffect -> {
                    fragment.storeProvider.store(OrderDetailsEvent.RegisterCustomerCard(it.program))
                }
                is OrderDetailsEffect.ShowValidationErrorEffect -> {
                    // Both error kinds are dropped when no item view is active.
                    fragment.activeItemView?.showErrors(it.errors)
                }
                is OrderDetailsEffect.ShowSelectionErrorEffect -> {
                    fragment.activeItemView?.showError(it.error)
                }
                is OrderDetailsEffect.ShowMealBalanceStateBannerEffect -> {
                    fragment.handleItemState(it.mealBalanceState)
                }
                is OrderDetailsEffect.NutritionInfoEffect -> {
                    // Without an attached activity, the nutrition dialog is not shown.
                    fragment.activity?.let { activity ->
                        val menuItemDetail: MenuItemDetail = it.menuItemDetail
                        val dialog = NutritionFactsDialogFragment()
                        val bundle = Bundle()
                        // The flow data, holding the restaurant id and the item detail, is passed
                        // as a parcelable argument under this key.
                        bundle.putParcelable(
                            "extra_flow_data",
                            NutritionFactsFlowData.ShowNutritionFacts(it.restaurantId, menuItemDetail)
                        )
                        dialog.arguments = bundle
                        dialog.show(activity.supportFragmentManager, "NutritionFactsDialogFragment")
                    }
                }
                // These two effects produce no action on this screen.
                OrderDetailsEffect.HideLoadingEffect, OrderDetailsEffect.ShowMealPlanInfo -> {
                }
            }
        }
    }
}

class DismissedBannersObserver(
    private val fragment: MenuItemDetailsFragmentPlainV2
) : Observer<Any?> {

    override fun onChanged(view: Any?) {

        // Re-executed whenever our subscribed LiveData changes.
        @Suppress("UNCHECKED_CAST")
        (view as List<BannerType>?)?.let {

            // A null list is ignored, but an empty list is still forwarded as a change.
            fragment
                .viewModel
                .handleEvent(MenuItemDetailsEvent.DismissedBannersChangedEvent(it))
        }

    }
}
