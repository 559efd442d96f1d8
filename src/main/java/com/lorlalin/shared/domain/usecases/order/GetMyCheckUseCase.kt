/*
 * Loads the current user's restaurant check as a flow of results. It emits Loading, fetches the
 * table order from the restaurant repository, then the customer from the user data source, and
 * emits both together as Success. Cancellation is rethrown; any other exception becomes a failure,
 * with server errors swapped for a GetMyCheckException.
 */
package com.lorlalin.shared.domain.usecases.order

import app.api2.Result2 as AppResult
import errors.toException
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.lorlalin.shared.data.network.request.PaymentDataRequest
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CancellationException

class GetMyCheckUseCase(
    private val restaurantRepository: RestaurantRepository,
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetMyCheckUseCase.GetMyCheckRequest, GetMyCheckUseCase.GetMyCheckResult>(dispatcher) {
    override fun execute(request: GetMyCheckRequest): Flow<AppResult<GetMyCheckResult>> = flow {
        try {
            emit(AppResult.Loading)
            // The customer is fetched only after this call returns; if either call throws, the
            // flow emits a failure after Loading and never emits Success.
            val tableOrder = restaurantRepository.getMyCheck(
                externalRestaurantId = request.externalRestaurantId,
                checkId = request.checkId,
                externalOrderId = request.externalOrderId,
                businessDate = request.businessDate,
                performLoyaltyAccumulation = request.performLoyaltyAccumulation,
                discounts = request.discounts,
                paymentData = request.paymentData
            )
            val customer = userDataSource.getCustomer()
            emit(AppResult.Success(GetMyCheckResult(tableOrder, customer)))
        } catch (e: CancellationException) {
            // Without this, the general Exception catch below would turn coroutine cancellation
            // into a failure emission.
            throw e
        } catch (exception: Exception) {
            // Server errors are reported as a check-specific failure
            when(exception.toException()){
                is ServerException -> emit(toFailure(GetMyCheckException()))
                else -> {
                    // The original exception, not the converted one, goes to toFailure.
                    emit(toFailure(exception))
                }
            }
        }
    }

    /**
     * Carries no message or cause, so the server error's details are not passed on.
     */
    class GetMyCheckException : Exception()

    /**
     * discounts and paymentData may be null and go to getMyCheck unchanged.
     */
    data class GetMyCheckRequest(
        val externalRestaurantId: String,
        val checkId: String,
        val externalOrderId: String,
        val businessDate: String,
        val performLoyaltyAccumulation: Boolean,
        val discounts: List<DiscountResponse>?,
        val paymentData: PaymentDataRequest?
    )

    data class GetMyCheckResult(val tableOrder: TableOrder, val customer: Customer)
}
