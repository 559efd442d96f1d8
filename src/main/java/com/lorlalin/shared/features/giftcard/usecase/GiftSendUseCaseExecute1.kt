/*
 * Turns a program-id result into the flow that sends a gift card. On Success it builds the send
 * flow from the request data and the id. It then hands that flow, with the chosen payment card and
 * the amount, to the basket use case's 3-D Secure validation and returns the flow it gives back.
 * Loading and Error each become a one-element flow.
 */
package com.lorlalin.shared.features.giftcard.usecase

import app.api2.Result2

internal class GiftSendUseCaseExecute1(
    private val useCase: GiftSendUseCase,
    private val request: com.lorlalin.shared.features.giftcard.usecase.GiftSendUseCase.GiftSendRequest,
) : suspend (Result2<kotlin.Int>) -> kotlinx.coroutines.flow.Flow<Result2<com.lorlalin.shared.data.ui.CustomerCard>> {
    override suspend operator fun invoke(programIdResult: Result2<kotlin.Int>): kotlinx.coroutines.flow.Flow<Result2<com.lorlalin.shared.data.ui.CustomerCard>> = when (programIdResult) {
        is Result2.Success -> {
            val programId = programIdResult.data
            val sendFlow = useCase.userDataSource.sendGiftCard(
                date = request.data.deliveryDate,
                amount = request.data.amount,
                currency = request.data.currencyType,
                programId = programId,
                message = request.data.message,
                senderEmail = request.data.senderEmail,
                senderName = request.data.senderName,
                recipientEmail = request.data.receiverEmail,
                recipientName = request.data.receiverName,
                paymentUnit = request.data.paymentUnit,
                asset = request.data.asset
            )
            // basketUseCase is nullable and forced with !!, so it must be set before this runs, or
            // a NullPointerException is thrown.
            useCase.basketUseCase!!.validate3dSecure(programId, request.data.paymentMethod.cardId, request.data.amount, sendFlow)
        }
        is Result2.Loading -> kotlinx.coroutines.flow.flowOf(Result2.Loading)
        is Result2.Error -> kotlinx.coroutines.flow.flowOf(Result2.Error(programIdResult.exception))
    }
}
