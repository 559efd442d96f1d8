/*
 * Opens an offer from a deep link by fetching all brand offers and letting OfferDetailsCollector
 * pick the one matching offerId.
 */
package com.lorlalin.shared.features.landing.deep_links

import com.lorlalin.shared.domain.usecases.rewards.GetBrandOffersUseCase.GetBrandOffersRequest

internal suspend fun gotoOfferDetails(
    viewModel: DeepLinkViewModel,
    offerId: Int
) {
    viewModel.rewardsUseCase.invoke(
        GetBrandOffersRequest()
    ).collect(OfferDetailsCollector(viewModel, offerId))
}
