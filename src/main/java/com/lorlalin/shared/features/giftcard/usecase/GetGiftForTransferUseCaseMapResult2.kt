/*
 * Maps each balance result for the downstream collector. Success has its balance wrapped into
 * GetGiftForTransferResult, while Error and Loading pass through, so the order and count of
 * emissions match the upstream.
 */
package com.lorlalin.shared.features.giftcard.usecase

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class GetGiftForTransferUseCaseMapResult2(private val downstream: kotlinx.coroutines.flow.FlowCollector<Result2<GetGiftForTransferUseCase.GetGiftForTransferResult>>) : FlowCollector<Result2<com.lorlalin.shared.data.ui.PaymentCardBalance>> {
    override suspend fun emit(value: Result2<com.lorlalin.shared.data.ui.PaymentCardBalance>) = downstream.emit(when (value) {
        is Result2.Success -> {
            Result2.Success(data = GetGiftForTransferUseCase.GetGiftForTransferResult(paymentBalance = value.data))
        }
        is Result2.Error -> value
        Result2.Loading -> Result2.Loading
    })
}
