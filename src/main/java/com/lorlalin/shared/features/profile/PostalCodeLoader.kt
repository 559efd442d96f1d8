/*
 * Invokes the view model's postal-code-by-location use case with Unit and collects its flow
 * through PostalCodeCollector until it completes.
 */
package com.lorlalin.shared.features.profile

class PostalCodeLoader internal constructor (
    private val viewModel: ProfileViewModel
) {

    suspend fun load() {
        viewModel.getPostalCodeByUserLocationUseCase
            .invokeFlow(Unit)
            .collect(PostalCodeCollector(viewModel))
    }
}
