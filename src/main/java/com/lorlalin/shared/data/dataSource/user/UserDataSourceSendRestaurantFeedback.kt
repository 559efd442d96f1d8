/*
 * Sends restaurant feedback for the current customer, emitting Loading, then Success with the
 * remote call's Boolean, or an error result on failure.
 */
package com.lorlalin.shared.data.dataSource.user

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

fun UserDataSource.Impl.sendRestaurantFeedback(
    restaurantId: Int,
    orderId: Int,
    rating: Int,
    feedbackText: String
): Flow<Result<Boolean>> = flow {
    try {
        emit(Result.Loading)
        // The customer's id from initCustomer goes with the feedback fields.
        val user = initCustomer()
        val saved = remote.updateDeliverySettings(
            user.id,
            restaurantId,
            orderId,
            rating,
            feedbackText
        )
        emit(Result.Success(saved))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        emit(e.toErrorResult())
    }
}
