/*
 * Turns a scanned check code into the table order and its restaurant location, exposed as a flow
 * that emits Loading, then Success or Error. The order is fetched by identifier first, and its
 * restaurant id drives the location lookup. Orders that are not payable are also saved remotely,
 * and when that returns an order-item basket it is stored locally before success. HTTP failures
 * become a scan exception carrying the server's error description, other exceptions go through
 * toFailure, and cancellation is rethrown.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.Basket
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import retrofit2.HttpException
import kotlinx.coroutines.CancellationException

class GetOrderDetailsByCheckScanCodeUseCase(
    private val restaurantRepository: RestaurantRepository,
    private val tableOrderDataSource: BasketSource<*>,
    private val basketRepository: BasketRepository,
    private val appSettings: AppSettings,
    ioExecutor: CoroutineDispatcher
) : FlowUseCase<GetOrderDetailsByCheckScanCodeUseCase.GetOrderDetailsByCheckScanCodeRequest, GetOrderDetailsByCheckScanCodeUseCase.GetOrderDetailsByCheckScanCodeResult>(ioExecutor) {

    override fun execute(request: GetOrderDetailsByCheckScanCodeRequest): Flow<Result<GetOrderDetailsByCheckScanCodeResult>> = flow {
        try {
            emit(Result.Loading)

            val tableOrder = restaurantRepository.getOrderDetailsByIdentifier(request.scanCode)
            val restaurantId = tableOrder.restaurantId

            // No restaurant attached to the order: finish with an error result
            if(restaurantId == -1) {
                emit(Result.Error(GetOrderDetailsByCheckScanException("No restaurant attached to the order")))
                // Returning here ends the flow after the error, so no location lookup or save is
                // attempted.
                return@flow
            }

            val location = restaurantRepository.getLocationById(restaurantId, false)

            // Payable orders skip the remote save and the basket update and succeed right away.
            if(tableOrder.isPayable(appSettings)) {
                emit(Result.Success(GetOrderDetailsByCheckScanCodeResult(tableOrder, location)))
                return@flow
            }

            (tableOrderDataSource.saveTableOrderRemote(restaurantId, tableOrder) as? Basket<OrderItem>)?.let { basket ->
                basketRepository.saveBasket(basket)
            }

            // Success is emitted even when the save result is not a Basket<OrderItem>, because the
            // safe cast then yields null and only the local save is skipped.
            emit(Result.Success(GetOrderDetailsByCheckScanCodeResult(tableOrder, location)))

        } catch (e: CancellationException) {
            // Rethrowing keeps the generic Exception handler below from turning coroutine
            // cancellation into an emitted error.
            throw e
        } catch (exception: Exception) {
            if (exception is HttpException) {
                emit(
                    Result.Error(
                        GetOrderDetailsByCheckScanException(
                            ServerException(exception)
                                .errorDescription
                        )
                    )
                )
            } else {
                emit(exception.toFailure())
            }
        }
    }

    data class GetOrderDetailsByCheckScanCodeRequest(
        val scanCode: String
    )

    data class GetOrderDetailsByCheckScanCodeResult(val tableOrder: TableOrder, val location: Location)

    class GetOrderDetailsByCheckScanException(message: String?) : Exception(message)

}
