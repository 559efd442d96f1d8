/*
 * Checks a customer into an order as a cold flow that starts work only when collected. It first
 * emits Loading, then asks the restaurant repository to check in the order using the request's
 * restaurant id, order id and token. Next it reads the current customer from the user data source
 * and emits both values together as one Success. Any exception other than cancellation is turned
 * into a failure and emitted on the same flow.
 */
package com.lorlalin.shared.domain.usecases.check_in

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class CheckInOrderUseCase (
    private val restaurantRepository: RestaurantRepository,
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<CheckInOrderUseCase.CheckInOrderRequest,
        CheckInOrderUseCase.CheckInOrderResult>(dispatcher) {

    data class CheckInOrderRequest(val restaurantId : Int, val orderId : Int, val token : String)

    data class CheckInOrderResult(val tableOrder: TableOrder, val customer: Customer)

    @Throws(RuntimeException::class)
    override fun execute(request: CheckInOrderRequest): Flow<Result<CheckInOrderResult>> {
        return flow {
            try {
                emit(Result.Loading)
                // Check-in runs before the customer lookup, so if it throws, getCustomer is never
                // called and no Success follows the Loading.
                val tableOrder :TableOrder = restaurantRepository.checkInOrder(request.restaurantId, request.orderId, request.token)
                val customer = userDataSource.getCustomer()
                emit(Result.Success(CheckInOrderResult(
                    tableOrder = tableOrder,
                    customer = customer,
                )))
            } catch (e: CancellationException) {
                // Rethrowing cancellation lets the collector's cancellation stop the flow instead
                // of being emitted as a failure result.
                throw e
            }catch (e: Exception){
                emit(e.toFailure())
            }
        }
    }
}
