/*
 * Defines the outputs the check screen emits, each also a DineInController.Output: idle, error,
 * navigation to offers or receipt, dismissal, and an out-of-range redemption amount.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.presentation.text.TextMessage

/**
 * Outputs of the check screen
 */
sealed class CheckOutput : DineInController.Output() {

    object Idle : CheckOutput()

    data class Error(val message: TextMessage) : CheckOutput()

    /**
     * Carries what the order offers screen needs; targetTime and selectedDiscount may both be
     * null.
     */
    data class NavigateToOrderOffersEvent(
            val locationId: Int,
            val orderItems: List<OrderMenuItemResponse>,
            val targetTime: String?,
            val selectedDiscount: Discount?,
            val orderType: OrderType
    ) : CheckOutput()

    data class NavigateToReceiptEvent(
            val tableOrder: TableOrder,
            val customerName: String
    ) : CheckOutput()

    object Dismissed : CheckOutput()

    /**
     * Holds both redemption bounds so the error can show the accepted range.
     */
    data class ShowIncorrectRedemptionErrorOutput(
            val minRedemptionAmount: Double,
            val maxRedemptionAmount: Double
    ) : CheckOutput()

}
