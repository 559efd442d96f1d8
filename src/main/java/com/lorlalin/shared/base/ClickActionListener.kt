package com.lorlalin.shared.base

import android.view.View
import com.lorlalin.shared.features.checkout.OrderItemsView
import com.lorlalin.shared.features.checkout.widget.CheckoutDonationViewImpl
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.landing.home.view.OrderLockerStatusMessageView
import com.lorlalin.shared.features.landing.home.view.OrderLockerStatusMessageViewImpl2 as OrderLockerStatusViewModel
import com.lorlalin.shared.features.landing.view.NavigationDrawerView
import com.lorlalin.shared.features.order.list.view.ToolbarMenuListView as MenuToolbarView
import app.viewmodel.dispatchEvent
import dispatch.SwitchRunnable

/**
 * Click listener that runs one of several view actions on [target], chosen by [actionId].
 */
class ClickActionListener(
    val actionId: Int,
    val target: Any
     ):View.OnClickListener {
    /**
     * The branch is picked by actionId alone, and target is cast without a check. A target of the
     * wrong type for its id throws ClassCastException. Any id outside 0..28 falls to the
     * SingleMenuToolbar branch.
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
            14 -> {
                target as OrderLockerStatusViewModel
                target.events.value = OrderLockerStatusMessageView.Input.Dismiss
            }
            15 -> {
                target as NavigationDrawerView.NavigationDrawerViewImpl
                target.dispatchEvent(NavigationDrawerView.NavigationDrawerViewEvent.HomeClicked)
                // HomeClicked is dispatched first, and the runnable follows 300 ms later. The
                // nullable click view is passed on as-is.
                target.containerView.postDelayed(SwitchRunnable(5, v, target), 300)
            }
            else -> (target as MenuToolbarView.SingleMenuToolbar).dispatchEvent(MenuToolbarView.ToolbarEvent.BackClicked)
        }
    }
}
