/*
 * Fetches the current brand through the view model's brands repository, passing each result to
 * LoadCurrentBrandCollector.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.brands.GetCurrentBrandUseCaseRequest

class LoadCurrentBrandAction(
    private val model: CheckoutViewModel
) {
    suspend fun run() {
        model.brandsRepository
            .invokeFlow(GetCurrentBrandUseCaseRequest)
            .collect(LoadCurrentBrandCollector(model))
    }
}
