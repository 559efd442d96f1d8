/*
 * Emits Loading, then looks up the scanned code for the restaurant, turns the result into an order
 * item and adds it to the basket. It then emits Success with that item, and any exception becomes
 * a toFailure result instead.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun AddScannedItemToBasketUseCase.addItemToBasketByScanCodeIdResultFlow(
    parameters: AddItemToBasketByScanCodeIdRequest
): Flow<Result2<AddItemToBasketByScanCodeIdResult>> = flow {
    emit(Result2.Loading)
    val result: Result2<AddItemToBasketByScanCodeIdResult> = try {
        val scannedItem = scanItemRepository.fetchRestaurant(parameters.restaurantId, parameters.scannedCode)?.toSharedOrderItem(parameters.scannedCode)

        // A null lookup skips the basket call, but the flow still emits Success wrapping a null
        // item.
        scannedItem?.let {
            customerBasketRepository.addOrderItemAsync(parameters.restaurantId, parameters.orderType, it)
        }

        Result2.Success(AddItemToBasketByScanCodeIdResult(scannedItem))
    } catch (e: Exception) {
        e.toFailure()
    }
    emit(result)
}
