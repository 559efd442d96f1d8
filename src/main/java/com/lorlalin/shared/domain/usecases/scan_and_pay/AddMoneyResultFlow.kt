/*
 * Turns a card-list result into a flow that reloads the requested gift card and hands that reload
 * to basketRepository.validate3dSecure.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.util.mapSuccess
import app.api2.Result2
import app.api2.Result2.Error
import app.api2.Result2.Loading
import app.api2.Result2.Success
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal fun AddMoneyUseCase.addMoneyResultFlow(
    request: AddMoneyRequest,
    result: Result2<List<CustomerCard>>
): Flow<Result2<com.lorlalin.shared.data.ui.CustomerCard>> {
    return when (result) {
        is Success -> {
            // Takes the first card whose id matches request.cardId; if none matches, the flow
            // emits a single error.
            val card = result.data.firstOrNull { it.id == request.cardId }
            if (card != null) {
                // The reloaded card gets the found card's payment program back, and the reload
                // flow goes to validate3dSecure with that program's id, which may be null.
                userRepository.reloadGiftCard(request.cardId, request.amount, request.paymentUnit).mapSuccess { withPaymentCardProgram(card, it) }.let { loadCardFlow ->
                    basketRepository.validate3dSecure(
                        card.paymentCardProgram?.programId,
                        request.method.cardId,
                        request.amount,
                        loadCardFlow
                    )
                }
            } else {
                flowOf(Error(IllegalStateException("Specified gift card not found")))
            }
        }

        is Error -> flowOf(result)
        // Error and Loading each become a one-value flow, so no reload is started.
        Loading -> flowOf(Loading)
    }
}
