/*
 * Collects the observable customer card list for a CardSettingsViewModel and picks out the card
 * whose id equals the view model's cardId. If that card's program has exactly one available action
 * and it is not DELETE, the collector sends a LonelyCardActionEffect. Otherwise a found card goes
 * back as UpdateCardResult. Loading and error results are forwarded unchanged.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import availability.availableActions
import app.api2.Result2
import com.lorlalin.shared.data.network.model.CardAction
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsUseCase
import kotlinx.coroutines.flow.FlowCollector

class CardLookupCollector<T>(val viewModel: CardSettingsViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val result = value as Result2<*>
        when (result) {
            is Result2.Success<*> -> {
                val cardsResult = result.data as GetObservableCustomerCardsUseCase.GetObservableCustomerCardsResult
                // cardId is read on every emission, so after initialize switches cards, later
                // lists are matched against the new id.
                val card = cardsResult.cards.firstOrNull { it.id == viewModel.cardId }
                val singleAction =
                    card?.paymentCardProgram?.let { availableActions(it) }?.takeIf { it.size == 1 }
                // singleAction can only be non-null when card is non-null, because it comes from
                // the card?. chain, so the card!! below cannot be reached with a null card.
                if (singleAction != null && singleAction.single().actionName != CardAction.DELETE) {
                    val action = singleAction.single()
                    viewModel.applyEffect(
                        Result2.Success(
                            CardSettingsContract.Effect.LonelyCardActionEffect(
                                card!!,
                                action
                            )
                        )
                    )
                } else {
                    // A card missing from the list produces nothing, and a card whose only action
                    // is DELETE is handled as a normal update.
                    if (card != null) viewModel.applyResult(
                        Result2.Success(
                            CardSettingsViewModel.UpdateCardResult(card)
                        )
                    )
                }
            }

            else -> viewModel.applyResult(result)
        }
    }
}
