package com.lorlalin.shared.features.rewards.order

import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.TableOrder

/**
 * Callbacks the screen implements to show loading, offer and table order.
 */
internal interface OrderOffersView {
    fun hideLoading()

    fun showOffer(discount: Discount?)

    fun showTableOrder(tableOrder: TableOrder)
}
