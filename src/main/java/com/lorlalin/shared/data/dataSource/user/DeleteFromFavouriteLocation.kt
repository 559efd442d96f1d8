/*
 * Emits Loading, removes the restaurant from the resolved customer's remote favorites, then emits
 * Success with the restaurant id; other exceptions become error results.
 */
package com.lorlalin.shared.data.dataSource.user

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import kotlinx.coroutines.CancellationException

internal suspend fun FlowCollector<Result2<Any?>>.deleteFromFavouriteLocation(impl: UserDataSource.Impl, restaurantId: Int)
{
    try {
        emit(Result2.Loading)
        val customer = impl.initCustomer()
        impl.remote.deleteFavoriteRestaurant(customer.id, restaurantId)
        emit(Result2.Success(restaurantId))
    } catch (e: CancellationException) {
        // Rethrown so cancellation stops the flow.
        throw e
    } catch (e: Exception) {
        emit(impl.toErrorResult(e))
    }
}
