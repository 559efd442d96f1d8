/*
 * Sends feedback for one order to its restaurant, then lets a TicketCollector handle each result
 * that the feedback flow emits. The order details held here are passed on so the collector can
 * build a follow-up order-help ticket request.
 */
package com.lorlalin.shared.features.help

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.features.help.usecase.SendRestaurantFeedbackRequest

internal class GatherWithOrderInfo(
    private val viewModel: HelpViewModel,
    private val restaurantId: Int,
    private val orderNumber: String,
    private val rating: Int,
    private val feedBackMsg: String?,
    private val needFromCustomerAdditionalDetails: Boolean,
    private val restaurantName: String,
    private val time: String,
    private val orderType: OrderType,
    private val curbsideInfo: CurbsideData?
) {
    suspend operator fun invoke() {
        // orderNumber.toInt() throws NumberFormatException for non-numeric text before the use
        // case is called. A null feedback message is sent as an empty string.
        viewModel.ticketInfoUseCase(
            SendRestaurantFeedbackRequest(
                feedbackText = feedBackMsg ?: "",
                restaurantId = restaurantId,
                orderId = orderNumber.toInt(),
                rating = rating
            )
        ).collect(TicketCollector(
            viewModel = viewModel,
            needFromCustomerAdditionalDetails = needFromCustomerAdditionalDetails,
            orderNumber = orderNumber,
            restaurantName = restaurantName,
            time = time,
            orderType = orderType,
            curbsideInfo = curbsideInfo,
            feedBackMsg = feedBackMsg
        ))
    }
}
