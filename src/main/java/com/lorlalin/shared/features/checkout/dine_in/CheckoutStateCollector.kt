package com.lorlalin.shared.features.checkout.dine_in

import com.lorlalin.shared.domain.usecases.basket.GetBasketResult
import com.lorlalin.shared.features.checkout.CheckoutContract
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class CheckoutStateCollector<T>(
    private val viewModel: DineInCheckoutViewModel,
    private val showItemsAlert: Boolean,
    private val updateOrder: Boolean,
) : FlowCollector<Result2<T>?> {

    /**
     * Only Success is handled. Loading, failures and null are dropped. The cast throws unless T is
     * GetBasketResult.
     */
    override suspend fun emit(value: Result2<T>?) {
        if (value is Result2.Success) {
            val basket = (value.data as GetBasketResult).basket
            viewModel.basket = basket
            // The basket is stored even when there is no table order, but then no alert is sent
            // and no state is recalculated.
            basket.tableOrder?.let { order ->
                viewModel.updateState { it
                }
                val needSentItems = basket.orderItems.filter { c ->
                    c.isNeedSentToKitchen
                }.any()
                if (showItemsAlert) {
                    if (needSentItems) {
                        viewModel.applyEffect(Result2.Success(CheckoutContract.CheckoutEffect.ShowTimeSlotEffect))
                    }
                }
                // The order is stored before the state is calculated from it. The check holds only the sent items: with
                // items not yet sent (back from the dine-in menu), the basket is priced by its calculation instead, as on
                // the first opening (loadBasket, then recalculate).
                if (updateOrder) {
                    viewModel.tableOrder = order
                    if (needSentItems) viewModel.updateState { viewModel.loadBasket(basket) } else viewModel.calculateOrderState(basket, order)
                }
            }
        }
    }
}
