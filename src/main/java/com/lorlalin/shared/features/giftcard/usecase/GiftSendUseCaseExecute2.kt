/*
 * Wraps the card returned by a successful send into a GiftSendResult, as a singleton function
 * object that can be passed directly to a map step.
 */
package com.lorlalin.shared.features.giftcard.usecase

internal object GiftSendUseCaseExecute2 : (com.lorlalin.shared.data.ui.CustomerCard) -> com.lorlalin.shared.features.giftcard.usecase.GiftSendUseCase.GiftSendResult {
    override fun invoke(card: com.lorlalin.shared.data.ui.CustomerCard): com.lorlalin.shared.features.giftcard.usecase.GiftSendUseCase.GiftSendResult {
        return GiftSendUseCase.GiftSendResult(customer = card)
    }
}
