/*
 * Declares each output as a subclass of the sealed Output nested in the interface; objects signal
 * open and close, and data classes carry the back flag, card program or nutrition target.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.MenuItemDetail

/**
 * What the item-details screen hands to its host (MenuItemListRouter.menuItemDetailsOutput).
 */
interface MenuItemDetailController {
    sealed class Output {
        object Opened : OrderDetailsEvent()
        object Closed : OrderDetailsEvent()
        data class BackEvent(val returnResult: Boolean) : OrderDetailsEvent()
        data class RegisterCustomerCard(
            val program: PaymentCardProgram?
        ) : OrderDetailsEvent()
        data class NutritionInfoOutput(
            val restaurantId: Int = 0,
            val menuItemDetail: MenuItemDetail? = null
        ) : OrderDetailsEvent()
    }
}

/**
 * The subclasses above extend Output through this alias; both names denote one type.
 */
typealias OrderDetailsEvent = MenuItemDetailController.Output
