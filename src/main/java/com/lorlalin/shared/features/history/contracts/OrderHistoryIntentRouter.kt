package com.lorlalin.shared.features.history.contracts

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.history.OrderHistoryAdapter.HistoryState
import com.lorlalin.shared.features.history.OrderHistoryAdapter.OrderActionListener

/**
 * Maps history adapter callbacks to MVI events.
 *
 * This router receives callbacks from the adapter and emits the matching event to the presenter.
 */
class OrderHistoryIntentRouter(
    private val presenter: OrderHistoryMviViewImpl
) : OrderActionListener {
    /**
     * The adapter's check-in button opens the check-in flow (scanning the venue's code).
     */
    override fun onTableCheckIn(restaurantId: Int, orderId: Int, orderType: OrderType, status: String) {
        // Convert navigation request from adapter into a presenter event.
        presenter.sendEvent(
            OrderHistoryMviView.Event.OnCheckInClick(restaurantId = restaurantId, orderId = orderId)
        )
    }

    override fun onOrderClick(order: OrderHistoryMviView.OrderHistoryUi) {
        // The favourite icon's click: the order is favourited or unfavourited.
        presenter.sendEvent(
            OrderHistoryMviView.Event.OnChangeFavoriteStatus(restaurantId = order.restaurantId, orderId = order.id)
        )
    }
    override fun onIAmHereClick(order: OrderHistoryMviView.OrderHistoryUi) {
        presenter.sendEvent(OrderHistoryMviView.Event.OnIamHereClick(restaurantId = order.restaurantId, orderId = order.id))
    }
    override fun onCheckIn(restaurantId: Int, orderId: Int, orderType: OrderType) {
        // Forward check-in click with explicit restaurant and order ids.
        presenter.sendEvent(
            OrderHistoryMviView.Event.OnOrderDetailsClick(restaurantId = restaurantId, orderId = orderId, orderType = orderType)
        )
    }

    /**
     * A rating below 4 counts as poor, so 3.5 is poor and 4.0 is not. Events get rating.toInt(),
     * which truncates: 3.9 is sent as 3.
     */
    override fun onRatingChanged(order: HistoryState, rating: Float) {
        val isPoorRating: Boolean = rating < 4
        val isExternalHandling = order.rate?.model?.collectRateMsgExternally ?: false
        val rateDetails =  order.rate?.model?.let { model ->
            OrderHistoryMviView.RateUi.RateDetailsUi(
                title = model.title,
                hint = model.hint,
                btnSubmitText = model.btnSubmitText,
                isExpanded = isPoorRating && !isExternalHandling,
                rating = rating,
                userInput = model.userInput,
                collectRateMsgExternally = model.collectRateMsgExternally
            )
        }
        // order.rate and its model must be non-null here, or one of the !! assertions throws.
        val rate: OrderHistoryMviView.RateUi = OrderHistoryMviView.RateUi(order.rate!!.showRate, rateDetails!!)

        // Update state or open feedback UI depending on rating and configuration.
        if(!isExternalHandling){
            // The state copy is posted to the view's queue, so it may apply after the events below
            // are already sent.
            presenter.bindingContract.root.post {
                presenter.state?.let { presenter.render(it.copy(rateState = rate)) }
            }
        presenter.sendEvent(OrderHistoryMviView.Event.OnExpandFeedbackEvent(rating = rating.toInt(), data = rate))
       }

        // Auto-submit for high ratings unless external handling is enabled.
        if (!isPoorRating || isExternalHandling) {
            presenter.sendEvent(
                OrderHistoryMviView.Event.OnSubmitFeedbackClick(
                rating = rating.toInt(),
                feedbackText = "",
                data = rate))
        }
    }
    override fun onRateOrder(rating: Int, message: String, data: OrderHistoryMviView.RateUi) {
        // Forward full feedback submission: rating, message and current rate data.
        presenter.sendEvent(
            OrderHistoryMviView.Event.OnSubmitFeedbackClick(
                rating = rating,
                feedbackText = message,
                data = data
            )
        )
    }

    override fun onPayNowClick(order: OrderHistoryMviView.OrderHistoryUi) {
        // Map pay-now intent to the pay-order flow.
        presenter.sendEvent(
            OrderHistoryMviView.Event.OnPayNowClick(
                restaurantId = order.restaurantId,
                orderId = order.id,
                orderType = order.orderType
            )
        )
    }

    override fun onDetailsClick(order: OrderHistoryMviView.OrderHistoryUi) {
        // Map details click to its event.
        presenter.sendEvent(
            OrderHistoryMviView.Event.OnOrderDetailsClick(
                restaurantId = order.restaurantId,
                orderId = order.id,
                orderType = order.orderType
            )
        )
    }

    override fun onReorderClick(order: OrderHistoryMviView.OrderHistoryUi) {
        // Map reorder intent to its event.
        presenter.sendEvent(
            OrderHistoryMviView.Event.OnReorderClick(
                restaurantId = order.restaurantId,
                orderId = order.id,
                orderType = order.orderType,
                restaurantName = order.restaurantName.orEmpty()
            )
        )
    }
}
