/*
 * Supplies the callback that receives OrderOffersEvent values from the observers and the click
 * listener.
 */
package com.lorlalin.shared.features.rewards.order

interface OrderOffersEventSource {
    fun getEvents(): (OrderOffersEvent) -> Unit
}
