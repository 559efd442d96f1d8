/*
 * Sends updatedCustomer into the view model's allergyUseCase flow and collects the results with
 * CustomerUpdateCollector, which needs the customer to read its phone.
 */
package com.lorlalin.shared.features.profile

import com.lorlalin.shared.data.ui.Customer

class CustomerUpdateLoader internal constructor (
    private val viewModel: ProfileViewModel,
    private val updatedCustomer: Customer
) {

    suspend fun load() {
        viewModel.allergyUseCase
            .invokeFlow(updatedCustomer)
            .collect(CustomerUpdateCollector(viewModel, updatedCustomer))
    }
}
