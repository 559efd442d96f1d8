package com.lorlalin.shared.features.rewards.order

import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.TableOrder

/**
 * Callbacks the screen implements: the offers closed with none chosen, the chosen offer, the priced table order.
 */
internal interface OrderOffersView {
    fun onClose()

    fun showOffer(discount: Discount?)

    fun showTableOrder(tableOrder: TableOrder)
}
