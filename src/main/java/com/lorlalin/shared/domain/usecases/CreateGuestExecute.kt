/*
 * Creates a guest customer through the user data source, emitting Loading and then either the
 * wrapped customer or a failure mapped by toFailure.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import kotlinx.coroutines.CancellationException

internal suspend fun createGuest(
    collector: FlowCollector<Result2<CreateGuestUseCase.CreateGuestResult>>,
    userRepository: UserDataSource
) {
    try {
        collector.emit(Result2.Loading)
        val customer = userRepository.createGuest()
        collector.emit(Result2.Success(CreateGuestUseCase.CreateGuestResult(customer)))
    } catch (e: CancellationException) {
        // Cancellation is rethrown before the general catch so it still stops the coroutine.
        throw e
    } catch (e: Exception) {
        collector.emit(e.toFailure())
    }
}
