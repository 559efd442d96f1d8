/*
 * Turns a loaded basket into a check request. For each successful basket result that has a table
 * order, it builds a GetMyCheckRequest from that order's identifiers, with the chosen offer
 * attached. It then launches the view model's getMyCheckUseCase and hands the results to a
 * StateFlowCollector.
 */
package com.lorlalin.shared.features.rewards.order

import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.domain.usecases.basket.GetBasketResult
import com.lorlalin.shared.domain.usecases.order.GetMyCheckUseCase
import com.lorlalin.shared.util.format2
import kotlinx.coroutines.flow.FlowCollector
import mapper.toDiscountResponse
import app.api2.Result2

internal class BasketCollector(
    private val viewModel: OrderOffersViewModel,
    private val offer: Discount,
) : FlowCollector<Result2<GetBasketResult>> {

    override suspend fun emit(value: Result2<GetBasketResult>) {
        // Results other than Result2.Success are dropped, so loading or failed values start no
        // check request.
        if (value is Result2.Success) {
            // A success without data, or a basket without a table order, ends here with no request
            // sent.
            val basketResult = value.data ?: return
            val tableOrder = basketResult.basket.tableOrder ?: return
            // Missing identifiers and a missing date become empty strings instead of stopping the
            // request.
            val locationId = tableOrder.restaurant?.externalId ?: ""
            val posOrderId = tableOrder.posOrderId ?: ""
            val externalOrderId = tableOrder.externalOrderId ?: ""
            val openedAt = tableOrder.effectiveDatetime?.format2("yyyy-MM-dd") ?: ""
            // The offer is sent as the only entry of the discount list, and the request asks for
            // no loyalty accumulation.
            val couponParam = arrayListOf(offer.toDiscountResponse())

            val request = GetMyCheckUseCase.GetMyCheckRequest(
                externalRestaurantId = locationId,
                checkId = posOrderId,
                externalOrderId = externalOrderId,
                businessDate = openedAt,
                performLoyaltyAccumulation = false,
                discounts = couponParam,
                null
            )

            viewModel.launchFlowUseCase(
                viewModel.getMyCheckUseCase,
                request,
                StateFlowCollector(viewModel)
            )
        }
    }
}
