/*
 * Exposes the function that receives order-details events; it returns nothing.
 */
package com.lorlalin.shared.features.order.details

interface StoreProvider {
    val store: (OrderDetailsEvent) -> Unit
}
