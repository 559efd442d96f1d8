/*
 * Collects the cached-customer use case, called with Unit, through CustomerCollector.
 */
package com.lorlalin.shared.features.order.details

class CustomerLoader(private val model: MenuItemDetailsViewModel) {
    suspend fun load() {
        model.getCachedCustomerUseCase(Unit).collect(CustomerCollector(model))
    }
}
