package com.lorlalin.shared.features.allergy_pref.mvi

import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.OrderItemsView
import com.lorlalin.shared.features.checkout.widget.CheckoutDonationViewImpl
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.order.list.view.ToolbarMenuListView as MenuToolbarView
import com.lorlalin.shared.presentation.text.TextMessage
import app.wiring.SharedApplication

/**
 * Shared click listener; [type] selects which action runs on [target].
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
 * Kind 3 (the kitchen dialog's cancel-order prompt) stands in checkout/dine_in/kitchen/SendToKitchenDialog.
 */
class AllergyPreferenceClickListener(
    private val type: Int,
    private val target: Any
) : View.OnClickListener {

    /**
     * The view argument is never read. Only type decides the action, and target must be the class
     * that branch casts to, or a ClassCastException is thrown.
     */
    override fun onClick(view: View?) {
        when (type) {
            4 -> {
                val donationView = target as CheckoutDonationViewImpl
                donationView.eventDispatcher.send(OrderItemsView.OrderItemsEvent.ModifyItemsEvent)
            }
            12 -> {
                val giftView = target as SendGiftView.SendGiftViewImpl
                val data = giftView.validateAndCreateEvent()
                // A null result means validation did not produce an event, so nothing is
                // dispatched.
                if (data != null) {
                    giftView.dispatchEvent(data)
                }
            }
            27 -> {
                val toolbar = target as MenuToolbarView.SingleMenuToolbar
                // The same toolbar button means back when back navigation is enabled, and the
                // allergy action otherwise.
                if (toolbar.appSettings.isBackNavigationEnabled()) {
                    toolbar.sendEvent(MenuToolbarView.ToolbarEvent.BackClicked)
                } else {
                    toolbar.sendEvent(MenuToolbarView.ToolbarEvent.AllergyClicked)
                }
            }
        }
    }
}
