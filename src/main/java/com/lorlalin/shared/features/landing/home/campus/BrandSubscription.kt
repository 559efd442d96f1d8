/*
 * run() suspends while it collects the selected-brand flow from the view model's brandRepository,
 * and only successful results reach BrandCollector.
 */
package com.lorlalin.shared.features.landing.home.campus

import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseRequest

internal class BrandSubscription(
    private val viewModel: HomeCampusViewModel,
) {
    suspend fun run() {
        viewModel
            .brandRepository(ObserveSelectedBrandUseCaseRequest.instance)
            .collect(SuccessFilterCollector(BrandCollector(viewModel)))
    }
}
