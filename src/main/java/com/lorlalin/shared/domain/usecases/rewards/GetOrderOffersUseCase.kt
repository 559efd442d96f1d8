/*
 * Fetches offers for an order as a Result2 flow. It emits Loading, reads the current customer,
 * then asks the offers data source for offers matching that customer, location, items and target
 * time. HTTP failures become an Error holding GetOrderOffersException; any other exception goes
 * through toFailure.
 */
package com.lorlalin.shared.domain.usecases.rewards

import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher
import app.api2.Result2
import retrofit2.HttpException
import kotlinx.coroutines.CancellationException

class GetOrderOffersUseCase(
    private val userDataSource: UserDataSource,
    private val offersRepository: OffersDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetOrderOffersRequest, GetOrderOffersResult>(dispatcher) {

    override fun execute(request: GetOrderOffersRequest): Flow<Result2<GetOrderOffersResult>> = flow {
        try {
            emit(Result2.Loading)

            // The customer must be loaded first because its id keys the offers call; if this
            // throws, the offers call is skipped.
            val customer = userDataSource.getCustomer()
            val offers = offersRepository.getOrderOffers(
                customerId = customer.id,
                targetTime = request.targetTime,
                locationId = request.locationId,
                orderItems = request.orderItems
            )
            emit(Result2.Success(GetOrderOffersResult(offers)))
        } catch (e: CancellationException) {
            // Cancellation propagates instead of being reported as an error.
            throw e
        } catch (e: Exception) {
            // HTTP failures are wrapped so callers can inspect the server error code
            if (e is HttpException) {
                emit(Result2.Error(GetOrderOffersException(ServerException(e))))
            } else {
                // Non-HTTP failures, including those from getCustomer, use the shared toFailure
                // mapping.
                emit(toFailure(e))
            }
        }
    }
}
