/*
 * Turns basket results into basket-item results: a failed basket result yields nothing, and in a
 * scan-and-pay flow a success also posts a permission-check effect first.
 */
package com.lorlalin.shared.features.order.list

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.basket.GetBasketRequest
import com.lorlalin.shared.domain.usecases.basket.GetBasketResult
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import app.api2.Result2 as Result

/**
 * Subscribes to the basket for the given restaurant and order type, switching to the
 * follow-up flow on each successful result and forwarding its results to the view model.
 */
internal class BasketSubscriber(private val viewModel: MenuItemListViewModel,
                                private val restaurantId: Int,
                                private val orderType: OrderType 
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun run() {
        // flatMapLatest cancels the previous basket-item flow whenever a new basket result
        // arrives, so only the latest basket drives updates.
        viewModel.updateBasketUseCase(GetBasketRequest(restaurantId, orderType, null))
            .flatMapLatest {
            if (it is Result.Success<*>
            ) {
                // Only scan-and-pay flows ask for a permission check; other flows go straight to
                // basket items.
                if (viewModel.flowData is MenuItemListFlowData.ScanAndPayFlowData)
                {
                    val location = (it as Result.Success<GetBasketResult>).data.basket.location
                    viewModel.applyEffect(Result.Success(OrderListContract2.Effect.CheckPermissionEffect()))
                }
                viewModel.basketItemUseCase(BasketUseCaseHolder)
            } else {
                // Non-success results are dropped rather than forwarded.
                emptyFlow()
            }
        }
            .collect { viewModel.applyResult(it) }
    }
}
