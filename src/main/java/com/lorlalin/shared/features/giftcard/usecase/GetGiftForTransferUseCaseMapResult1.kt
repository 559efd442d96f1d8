/*
 * Lazily adapts a flow of payment-card balance results into gift-for-transfer results. Nothing
 * runs until collect, which collects the upstream through the mapping collector, one downstream
 * emission per upstream value.
 */
package com.lorlalin.shared.features.giftcard.usecase

import kotlinx.coroutines.flow.Flow
import app.api2.Result2

class GetGiftForTransferUseCaseMapResult1(private val upstream: kotlinx.coroutines.flow.Flow<Result2<com.lorlalin.shared.data.ui.PaymentCardBalance>>) : Flow<Result2<GetGiftForTransferUseCase.GetGiftForTransferResult>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Result2<GetGiftForTransferUseCase.GetGiftForTransferResult>>) = upstream.collect(GetGiftForTransferUseCaseMapResult2(collector))
}
