/*
 * Collects curbside-data lookup results for the menu view model and turns a success into
 * navigation. When curbside data exists, it emits a take-out navigation effect with curbside
 * enabled. When the data is null, it emits a navigation effect to add curbside data for the
 * restaurant. Loading and error results go to applyResult unchanged. A value that is not a Result2
 * fails the cast and throws.
 */
package com.lorlalin.shared.features.order.list

import app.api2.Result2
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase
import kotlinx.coroutines.flow.FlowCollector

class OrderTypeCollector<T>(
    val viewModel: MenuItemListViewModel,
    val flowData: MenuItemListFlowData
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        value as Result2<*>
        when (value) {
            is Result2.Success<*> -> if ((value.data as GetCurbsideDataUseCase.GetCurbsideDataResult).curbsideData != null) viewModel.applyEffect(
                Result2.Success(
                    OrderListContract2.Effect.NavigateToTakeOutOrderEffect(
                        restaurantId = viewModel.flowData.restaurantId,
                        orderType = OrderType.TakeOutOrder,
                        isCurbsideEnabled = true
                    )
                )
            ) else viewModel.applyEffect(
                Result2.Success(
                    OrderListContract2.Effect.NavigateToAddCurbsideDataEffect(
                        flowData.restaurantId
                    )
                )
            )

            else -> viewModel.applyResult(value)
        }
    }
}
