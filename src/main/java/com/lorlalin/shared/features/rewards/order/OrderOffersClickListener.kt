/*
 * Click handler that reports OrderOffersEvent.Cancelled to the controller's event source,
 * whichever view was clicked.
 */
package com.lorlalin.shared.features.rewards.order

import android.view.View

internal class OrderOffersClickListener(
    private val controller: OrderOffersController.Impl,
) : View.OnClickListener {

    override fun onClick(view: View) {
        controller.eventSource.getEvents()(OrderOffersEvent.Cancelled)
    }
}
