/*
 * Adapts a flow of raw share-with-friends responses into use-case results by collecting the source
 * and re-emitting each mapped value, in the same order, to the downstream collector.
 */
package com.lorlalin.shared.domain.usecases.referral

import app.api2.Result2
import app.promo.ShareWithFriendsResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapResultFlow(private val flow: Flow<Result2<ShareWithFriendsResponse>>):
    Flow<Result2<GetShareWithFriendUseCase.Result>> {
    override suspend fun collect(collector: FlowCollector<Result2<GetShareWithFriendUseCase.Result>>) {
        flow.collect(object : FlowCollector<Result2<ShareWithFriendsResponse>> {
            override suspend fun emit(value: Result2<ShareWithFriendsResponse>) {
                // Only Success carries data to map; an Error value is forwarded as the same
                // object, and Loading stays Loading.
                val mappedResult = when (value) {
                    is Result2.Success -> {
                        val value1 = value.data
                        // Null list and string fields become an empty list or empty string, so the
                        // entity never holds null there; promoOfferDiscount passes through and may
                        // stay null.
                        Result2.Success(GetShareWithFriendUseCase.Result(
                            referralEntity = ShareWithFriendsEntity(
                                eligibleDiscounts = value1.eligibleDiscounts ?: listOf(),
                                promoCode = value1.promoCode ?: "",
                                promoOfferDiscount = value1.promoOfferDiscount,
                                shareUrl = value1.shareUrl ?: "",
                            )
                        ))
                    }
                    is Result2.Error -> value
                    Result2.Loading -> Result2.Loading
                }
                // Emitting inside the upstream emit makes the source wait until downstream has
                // handled each value.
                collector.emit(mappedResult)
            }

        })
    }
}
