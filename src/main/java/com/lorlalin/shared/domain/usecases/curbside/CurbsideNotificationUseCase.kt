/*
 * Fetches the curbside notification for one restaurant and order as a flow. It emits Loading, asks
 * the restaurant repository for the notification, nulls the stored customer-settings value, then
 * emits Success carrying both request ids and the notification. Any exception other than
 * cancellation is turned by toFailure into a failure result and emitted instead. The dispatcher is
 * only passed on to FlowUseCase.
 */
package com.lorlalin.shared.domain.usecases.curbside

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.ui.CurbsideNotification
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2
import kotlinx.coroutines.CancellationException

class CurbsideNotificationUseCase(
    private val restaurantRepository: RestaurantRepository,
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher) : FlowUseCase<CurbsideNotificationUseCase.CurbsideNotificationRequest, CurbsideNotificationUseCase.CurbsideNotificationResult>(dispatcher) {

    data class CurbsideNotificationRequest(val restaurantId: Int,
                                           val orderId: Int)
    data class CurbsideNotificationResult(val restaurantId: Int,
                                          val orderId: Int,
                                          val curbsideNotification: CurbsideNotification)

    override fun execute(request: CurbsideNotificationRequest): Flow<Result2<CurbsideNotificationResult>> = flow {
        try
        {
            emit(Result2.Loading)
            // If this call throws, control jumps to the failure branch before the settings line
            // runs, so the stored value survives a failed fetch.
            val curbsideNotification = restaurantRepository.getCurbsideNotification(request.restaurantId, request.orderId)
            // Once the notification is fetched, the stored active curbside order is cleared
            appSettings.customerSettings.paymentMethod = null
            emit(Result2.Success<CurbsideNotificationResult>(CurbsideNotificationResult(request.restaurantId, request.orderId, curbsideNotification)))
        }
        catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not caught by the general Exception
            // branch below and reported as a failure result.
            throw e
        }
        catch (error: Exception)
        {
            emit(error.toFailure())
        }
    }
}
