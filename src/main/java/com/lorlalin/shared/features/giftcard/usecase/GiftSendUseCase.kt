/*
 * Sends a gift card. It first resolves the send-gift program id, then calls the user repository's
 * sendGift with the request's params and that id, and wraps the returned CustomerCard in
 * GiftSendResult. Both steps run in sequence within one flow, so sendGift never starts before the
 * id is known.
 */
package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.usecases.basket.CreditCard3dSecureHelper
import com.lorlalin.shared.features.giftcard.usecase.SendGiftCardParams
import com.lorlalin.shared.util.mapToSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapLatest
import app.api2.Result2 as Result

class GiftSendUseCase(
    private val userRepo: UserDataSource,
    val paymentProgramRepo: PaymentProgramRepository,
    val basketUseCase: CreditCard3dSecureHelper?,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GiftSendUseCase.GiftSendRequest, GiftSendUseCase.GiftSendResult>(dispatcher) {

    data class GiftSendRequest(
        val data: SendGiftCardParams,
        val refreshProgramId: Boolean = false
    )

    data class GiftSendResult(val customer: CustomerCard)

    override fun execute(request: GiftSendRequest): Flow<Result<GiftSendResult>> {
        /**
         * This flow is cold, so the id lookup runs only on collection and honours
         * refreshProgramId, which defaults to false.
         */
        val getProgramIdFlow = flow {
            val programId = paymentProgramRepo.getSendGiftCardProgramId(request.refreshProgramId)
            emit(programId)
        }

        /**
         * mapLatest would cancel an unfinished sendGift if a newer id arrived. This flow emits one
         * id, so sendGift runs once per collection.
         */
        return getProgramIdFlow.mapLatest { result ->
           userRepo.sendGift(
                data = request.data,
                programId = result
            )
        }.mapToSuccess{
            result -> GiftSendResult(customer = result )
        }
    }
}
