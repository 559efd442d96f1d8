/*
 * Forwards results to the view model, replacing each success with a GetOfferResult that holds the
 * first brand offer whose id equals offerId, or null when none matches. Other results pass through
 * unchanged. A success carrying anything but GetBrandOffersResult fails the cast.
 */
package com.lorlalin.shared.features.landing.deep_links

import com.lorlalin.shared.domain.usecases.rewards.GetBrandOffersUseCase.GetBrandOffersResult
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class OfferDetailsCollector<T>(
    private val model: DeepLinkViewModel,
    private val offerId: Int,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val data = value as Result<*>
        if (data is Result.Success<*>) {
            val brandOffers = (data.data as GetBrandOffersResult).brandOffers
            // Find the requested offer
            val offer = brandOffers.find { brandOffer ->
                brandOffer.id == offerId
            }
            model.applyResult(Result.Success(DeepLinkViewModel.GetOfferResult(offer)))
        } else {
            model.applyResult(data)
        }
    }
}
