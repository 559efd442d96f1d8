package com.lorlalin.shared.features.allergy_pref

// Loads the customer and hands every result to the view model.
internal class CustomerLoadBlock(val viewModel: AllergyViewModel) {
    /**
     * Suspends until the customer flow completes or is cancelled.
     */
    suspend operator fun invoke() {
        viewModel.customerUseCase.invoke(Unit)
            .collect(CustomerFlowCollector(viewModel))
    }
}
