/*
 * Marks a restaurant as a favourite for the current customer, reporting progress as Loading,
 * Success or error results.
 */
package com.lorlalin.shared.data.dataSource.user

import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

fun UserDataSource.Impl.setAsFavouriteLocation(restaurantId: Int) = flow {
    try {
        emit(Result.Loading)
        val user = initCustomer()
        remote.addFavoriteRestaurant(user.id, restaurantId)
        // Success carries the restaurantId that was passed in, because the remote call's return
        // value is not used.
        emit(Result.Success(restaurantId))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        emit(e.toErrorResult())
    }
}
