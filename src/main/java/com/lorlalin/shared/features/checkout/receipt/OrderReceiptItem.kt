/*
 * Describes one ordered line on the receipt: its quantity, price and meals amounts, ingredient
 * text, optional discount, favourite flags and dispute state, with defaults so callers can omit
 * the half-modifier, menu response, dispute and flag fields.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.data.ui.OrderItemDispute

data class OrderReceiptItem(
        val id: Int,
        val title: CharSequence,
        val quantity: Int,
        val labelPriceSize: String? = null,
        val price: Amount,
        val meals: Amount,
        val isFavorite: Boolean,
        val ingredients: OrderReceiptIngredients,
        val discount: ItemDiscount?,
        val favorable: Boolean,
        val hasHalfModifier: Boolean = false,
        val orderMenuItem: OrderMenuItemResponse? = null,
        val orderItemDispute: OrderItemDispute? = null,
        val disputeStatus: DisputeStatus = DisputeStatus.NoDispute,
        val isFavoriteFlag: Boolean = true,
        val isReorderFlag: Boolean = true
) {

    data class ItemDiscount(
            val title: CharSequence,
            val amount: Amount.MoneyAmount
    )

    /**
     * The three singleton objects cover every status, so a when over DisputeStatus that handles
     * all three needs no else branch; items start as NoDispute by default.
     */
    sealed class DisputeStatus {
        object PendingDispute : DisputeStatus()
        object ResolvedDispute : DisputeStatus()
        object NoDispute : DisputeStatus()
    }

    data class OrderReceiptIngredients(
            val all: CharSequence?,
            val leftHalf: CharSequence?,
            val rightHalf: CharSequence?,
            val whole: CharSequence?
    )
}
