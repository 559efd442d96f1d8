/*
 * Saves the request's basket and reports the outcome to a flow collector, first as Loading and
 * then as Success or Failure.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import kotlinx.coroutines.CancellationException

internal suspend fun FlowCollector<Result2<RefreshBasketResult>>.refreshBasket(useCase: RefreshBasketUseCase, basketRepository: BasketRepository, parameters: RefreshBasketRequest) {
    try {
        emit(Result2.Loading)
        // Unchecked cast: a basket of another element type is not caught here.
        val newBasket = basketRepository.saveBasket(parameters.basket as CustomerBasket<OrderItem>)
        emit(Result2.Success(RefreshBasketResult(newBasket)))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // toFailure is called inside useCase's scope so it can build the failure for this use
        // case.
        with(useCase) {
            emit(e.toFailure())
        }
    }
}
