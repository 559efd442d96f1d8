/*
 * Declares the order-now contract with its model and click events, and implements it over a root
 * view holding the order_now button and an optional new_order button. OrderNowViewImpl passes each
 * model to an OrderButtonRenderer through its broadcaster and turns button clicks into events.
 */
package com.lorlalin.shared.features.landing.home.view

import android.view.View
import android.widget.Button
import app.dispatch.StateBroadcaster
import app.viewmodel.BaseEventViewModel
import app.viewmodel.ViewModelContract
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.gone

interface OrderNowView : ViewModelContract<OrderNowView.Model, OrderNowView.OrderNowEvent> {

    data class Model(
        val basketItemCount: Int,
        val isLoggedIn: Boolean,
        val hasLoyaltyOnly: Boolean,
        val hasGrabAndGoOnly: Boolean,
        val shouldShowNewOrder: Boolean
    )

    sealed class OrderNowEvent {
        object NewOrderClickedEvent : OrderNowEvent()
        data class OrderNowClickedEvent(val isCampusBased: Boolean) : OrderNowEvent()
    }

    class OrderNowViewImpl(val root: View) : BaseEventViewModel<Model, OrderNowEvent>(), OrderNowView {
        val orderNowButton = root.findViewById<Button>(R.id.order_now)
        /**
         * May be null when the layout has no new_order button, hence the safe calls here and in
         * the renderer.
         */
        val newOrderButton = root.findViewById<Button>(R.id.new_order)
        override val renderer = StateBroadcaster<Model>().apply {
            renderers.add(OrderButtonRenderer(this@OrderNowViewImpl))
        }
        init {
            newOrderButton?.gone()
            // Always sends isCampusBased as true.
            orderNowButton.setOnClickListener { sendEvent(OrderNowEvent.OrderNowClickedEvent(true)) }
            newOrderButton?.setOnClickListener { sendEvent(OrderNowEvent.NewOrderClickedEvent) }
        }
    }

}
