package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.MenuItemDetail

sealed class OrderDetailsEvent {
    object Opened : OrderDetailsEvent()
    object Closed : OrderDetailsEvent()
    data class BackEvent(val returnResult: Boolean) : OrderDetailsEvent()
    data class RegisterCustomerCard(
        val program: PaymentCardProgram?
    ) : OrderDetailsEvent()
    /**
     * Both fields have defaults, unlike NutritionInfoEffect, which needs a restaurant id and a
     * non-null item.
     */
    data class NutritionInfoOutput(
        val restaurantId: Int = 0,
        val menuItemDetail: MenuItemDetail? = null
    ) : OrderDetailsEvent()
}
