/*
 * Forwards rate-view events to the adapter's listener. A submit passes a null comment as empty,
 * and a cancel does nothing.
 */
package com.lorlalin.shared.features.history

import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView
import com.lorlalin.shared.features.rateApp.RateAppExpandableView

class OrderHistoryRateAppListener(
    private val presenter: OrderHistoryAdapter,
    private val listener: OrderHistoryMviView.RateUi,
) : RateAppExpandableView.RateListener {
    override fun onRatingSelected(rating: Float) {
        // Requires the adapter's state to be non-null when a rating is picked.
        presenter.listener?.onRatingChanged(presenter.state!!, rating)
    }

    override fun onSubmit(rating: Int, comment: String?) {
        presenter.listener?.onRateOrder(rating, comment.orEmpty(), listener)
    }

    override fun onCancel() { }
}
