package com.lorlalin.shared.features.allergy_pref

import com.lorlalin.shared.data.ui.Customer

// Sends the customer update and hands every result to the view model.
internal class UpdateCustomerBlock(val viewModel: AllergyViewModel, val customer: Customer) {
    /**
     * Suspends until the update flow completes; the customer is fixed at construction.
     */
    suspend operator fun invoke() {
        viewModel.updateCustomerUseCase.invoke(customer).collect(CustomerUpdateCollector(viewModel))
    }
}
