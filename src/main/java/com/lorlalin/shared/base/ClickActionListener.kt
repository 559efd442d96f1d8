package com.lorlalin.shared.base

import android.view.View
import com.lorlalin.shared.features.checkout.OrderItemsView
import com.lorlalin.shared.features.checkout.widget.CheckoutDonationViewImpl
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import app.viewmodel.dispatchEvent

/**
 * Click listener that runs one of several view actions on [target], chosen by [actionId].
 */
class ClickActionListener(
    val actionId: Int,
    val target: Any
     ):View.OnClickListener {
    /**
     * The branch is picked by actionId alone, and target is cast without a check. A target of the
     * wrong type for its id throws ClassCastException. Any other id does nothing (the single-menu
     * toolbar's back, once the else branch, stands in the toolbar itself; ClickActionListenerUnselected.kt;
     * the home's 14 and 15 stand in landing/view/LandingClickListener).
     */
    override fun onClick(v: View?) {
        when (actionId) {
            3 -> (target as CheckoutDonationViewImpl).eventDispatcher.send(OrderItemsView.OrderItemsEvent.ToggleItemsEvent)
            11 -> {
                target as SendGiftView.SendGiftViewImpl
                if(target.scrollView != null){
                    target.scrollView?.let {
                        // The offsets are relative to the current scroll, (0 - scrollX, viewTop -
                        // scrollY), aiming at x = 0 and the card image's top. A top of 400 with
                        // scrollY 150 gives a y offset of 250.
                        val viewTop = target.cardImage.top
                        it.smoothScrollBy(0 - it.scrollX, viewTop - it.scrollY)
                    }
                }
                target.dispatchEvent(SendGiftView.ViewEvent.GooglePayRetryEvent)
            }
        }
    }
}
