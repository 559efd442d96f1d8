/*
 * Outcomes the order-offers flow reports to its event source. The click listener and the two
 * observers turn clicks, selection results and view model effects into these cases.
 */
package com.lorlalin.shared.features.rewards.order

import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.presentation.text.TextMessage

sealed class OrderOffersEvent {
    object Cancelled : OrderOffersEvent()
    object Dismissed : OrderOffersEvent()
    object ShowChildDialog : OrderOffersEvent()
    object NoDiscount : OrderOffersEvent()
    data class OnOfferAppliedEvent(val tableOrder: TableOrder) : OrderOffersEvent()
    data class OnSelectOffersEvent(val discount: Discount?) : OrderOffersEvent()
    data class Error(val message: TextMessage) : OrderOffersEvent()
    object Retry : OrderOffersEvent()
}
