package com.lorlalin.shared.features.access_codes.list

import android.view.View
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.InRestaurantCheckFeature
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenState
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.util.setVisibilityOr

/**
 * Observer that reacts to a change in the way selected by [index], acting on [owner].
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one;
 * the card programs list's kind (28) stands in payments/cards/programs/ProgramsActionObserver.kt.
 */
class ViewModelObserver(val index: Int, val owner: Any?) : Observer<Any?> {
    // The migration pages pass only themselves: their view states are kinds 17 and 18.

    /**
     * Each index is bound to one owner type and one value type, and both casts happen unchecked
     * inside the branch. An observer built with an index that doesn't match its owner throws
     * ClassCastException on the first change. Any index outside 0 to 28, negative ones included,
     * falls to the last branch and is treated as a BottomSheetPermissionDialog2.
     */
    override fun onChanged(t: Any?) {
        when (index) {
            0 -> {
                // Only OnAccessCodeAddedInput is forwarded. Other inputs and null are dropped.
                if (t is AccessCodeListController.Input.OnAccessCodeAddedInput) {
                    (owner as AccessCodeListController.Impl).store.handleEvent(
                        AccessCodeListContract.Event.AccessCodesAdded(t.codes)
                    )
                }
            }
            4 -> {
                (owner as SendToKitchenDialog).apply {
                    // Null states are ignored, so the dialog keeps its last rendering.
                    val state = t as SendToKitchenState?
                    if (state != null) {
                        if (state.isLoading) {
                            showLoading()
                        } else {
                            hideLoading()
                        }
                        binding.itemsView?.render(
                            CheckoutOrderItemListContract.CheckoutOrderItemList(title = "",
                                isLoading = state.isLoading,
                                items = state.items
                            )
                        )
                        // The format string gets the item count as its only argument, for example
                        // 3 for three items.
                        binding.sendOrderButton?.text = getString(R.string.mgn_checkout_send_order_button_format)
                            .format(state.items.size)
                        // The add-more button is hidden unless the location's in-restaurant check
                        // feature is AddItems. A null location counts as not AddItems.
                        binding.addMoreButton?.setVisibilityOr(View.GONE, state.location?.getInRestaurantCheckFeatures() == InRestaurantCheckFeature.AddItems)
                    }
                }
            }
        }
    }
}

// The name the access-code list controller gives this class (its inputs, kind 0).
typealias InputObserver = ViewModelObserver
