/*
 * Holds one order line as shown at checkout: the source OrderItem next to its display text,
 * prices, point redemption, discount and status flags.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.features.order.details.MealBalanceState

/**
 * Only orderItem, title and ingredients have no default; quantity starts at 1, customizing and
 * removing are allowed unless turned off, and prices, discount and error texts stay null when
 * absent.
 */
data class CheckoutOrderItem(
    val orderItem: OrderItem,
    val title: String,
    val quantity: Int = 1,
    val ingredients: CheckoutIngredients,
    val labelPriceSize: String? = null,
    val price: Amount? = null,
    val meals: Amount? = null,
    val isCustomizable: Boolean = true,
    val canRemoveItem: Boolean = true,
    val priceInPoints: Double? = null,
    val redeemPoints: Boolean = false,
    val specialInstruction: CharSequence? = null,
    val availabilityError: CharSequence? = null,
    val discountDescription: String? = null,
    val discountAmount: Amount? = null,
    val mealItemStatus: MealBalanceState? = null,
    val hasHalfModifier: Boolean = false,
    val btnReorderEnabled: Boolean = false,
    val isAccumulationTimePassed: Boolean = false
)
