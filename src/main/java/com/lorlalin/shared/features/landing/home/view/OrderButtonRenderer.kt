/*
 * Sets the order button text and the new-order button's visibility from OrderNowView.Model,
 * skipping any state equal to the last one rendered. A non-empty basket shows the item count and
 * reveals the new-order button. Otherwise the text depends on the login, loyalty-only and
 * grab-and-go-only flags, and the new-order button is hidden.
 */
package com.lorlalin.shared.features.landing.home.view

import app.viewmodel.StateRenderer
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.gone
import com.lorlalin.shared.util.visible

class OrderButtonRenderer(val view: OrderNowView.OrderNowViewImpl) :
    StateRenderer<OrderNowView.Model> {

    var lastState: Any? = null
    /**
     * Always true, so the signed-in branch is chosen by isLoggedIn alone.
     */
    val enabled = true

    override fun render(state: OrderNowView.Model) {
        val previousState = lastState
        lastState = state
        // Skip rendering when the state is unchanged
        if (previousState == null || state != previousState) {
            val context = view.root.context
            // Example: a basketItemCount of 3 formats the count template with 3, whatever the
            // login flags are.
            if (state.basketItemCount > 0) {
                view.orderNowButton.text =
                    context.getString(R.string.mgn_menu_template_my_order_with_count, state.basketItemCount)
                view.newOrderButton?.visible()
            } else {
                // Order or pay now
                val newOrderButtonText: String = when {
                    // hasLoyaltyOnly is checked first, so a model with both only-flags set shows
                    // the pay-now text.
                    state.isLoggedIn && enabled -> {
                        // Loyalty only state
                        if (state.hasLoyaltyOnly) context.getString(R.string.mgn_home_pay_now_button_signed_in)
                        // GrabAndGo only state
                        else if (state.hasGrabAndGoOnly) context.getString(R.string.mgn_label_grab_go)
                        // Any other state
                        else context.getString(R.string.mgn_home_order_now_button_signed_in)
                    }
                    else -> {
                        // Non logged in user
                        context.getString(R.string.mgn_home_order_now_button)
                    }
                }
                view.orderNowButton.text = newOrderButtonText
                view.newOrderButton?.gone()
            }
        }
    }
}
