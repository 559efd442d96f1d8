/*
 * Emits Loading, then loads location data for the customer and emits Success with a share URL
 * attached, or an error result if any step throws. When no customerId is passed, the id comes from
 * initCustomer.
 */
package com.lorlalin.shared.data.dataSource.user

import kotlinx.coroutines.flow.FlowCollector
import app.promo.ShareWithFriendsResponse
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

internal suspend fun UserDataSource.Impl.getShareWithFriendsDataBody(
    customerId: Int?,
    brandId: Long?,
    restaurantId: Long?,
    collector: FlowCollector<Result<ShareWithFriendsResponse>>
) {
    collector.emit(Result.Loading)
    try {
        val id = customerId ?: initCustomer().id
        val response = remote.getLocations(id, brandId, restaurantId)
        // The promo share URL is only used when the response carries a promo offer discount
        val shareCode = appSettings.getPromoShareUrl().takeIf { response.promoOfferDiscount != null }
            ?: appSettings.getDefaultShareUrl()
        collector.emit(Result.Success(response.withShareUrl(shareCode)))
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of emitting an error result.
        throw e
    } catch (e: Exception) {
        collector.emit(e.toErrorResult())
    }
}
