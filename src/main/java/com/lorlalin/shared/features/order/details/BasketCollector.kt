/*
 * Forwards every basket result emitted by a flow straight to the view model's applyResult,
 * unchanged, as that flow's collector.
 */
package com.lorlalin.shared.features.order.details

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.basket.GetBasketResult
import kotlinx.coroutines.flow.FlowCollector

internal class BasketCollector(
    private val model: MenuItemDetailsViewModel
) : FlowCollector<Result2<GetBasketResult>> {
    override suspend fun emit(result: Result2<GetBasketResult>) {
        model.applyResult(result)
    }
}
