/*
 * Refreshes app settings, then requests offers including ingredients and collects every result
 * with the offers collector.
 */
package com.lorlalin.shared.features.landing.home

import com.lorlalin.shared.domain.usecases.GetOffersUseCase

internal suspend fun loadOffers(viewModel: HomeViewModel) {
    viewModel.appSettings.refresh()
    viewModel.offersUseCase(GetOffersUseCase.GetOffersRequest(includeIngredients = true))
        .collect(HomeViewModelGetOffersCollector(viewModel))
}
