/*
 * Converts each card-list result from upstream into a CustomerCardsResult and passes it straight
 * to the downstream collector. Success lists are copied card by card, and when the gift card
 * template setting is on, a placeholder gift card marked as a template is appended. Errors become
 * failures through toFailure, and Loading passes through unchanged. The use case is held only to
 * reach its app settings.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.usecases.scan_and_pay.CustomerCardsOutcome.CustomerCardsResult
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class CustomerCardsMappingCollector(
    private val downstream: FlowCollector<Result<CustomerCardsResult>>,
    private val useCase: GetCustomerCardsUseCase,
) : FlowCollector<Result<List<CustomerCard>>> {

    override suspend fun emit(value: Result<List<CustomerCard>>) {
        val mapped = when (value) {
            is Result.Success -> {
                // Each card is copied and its image reassigned from the original, so the copy
                // keeps the image even if copy() does not carry it.
                val cards = value.data.map { card ->
                    card.copy().also { it.image = card.image }
                }

                // The setting is read on every Success emission, so a change takes effect on the
                // next list without recreating the flow.
                if (useCase.appSettings.getCardSettings().isGiftCardTemplateEnabled()) {
                    // The placeholder has id -1, -1.0 amounts and empty number, asset and
                    // currency; isTemplate = true is what sets it apart from real cards.
                    val giftCard = CustomerCard(
                        id = -1,
                        number = "",
                        autoReloadEnabled = false,
                        autoReloadBalanceThreshold = -1.0,
                        autoReloadAmount = -1.0,
                        vaultID = -1,
                        cardType = CardType.GIFT,
                        defaultCardFlag = false,
                        externalId = null,
                        totalAmount = -1.0,
                        totalAmountInPoints = -1.0,
                        isTemplate = true,
                        asset = "",
                        currencyCode = ""
                    )
                    // cards + giftCard builds a new list with the template last, so two real cards
                    // give a list of three.
                    Result.Success(CustomerCardsResult(cards + giftCard))
                } else {
                    Result.Success(CustomerCardsResult(cards))
                }
            }
            is Result.Error -> value.exception.toFailure()
            Result.Loading -> Result.Loading
        }
        // Each upstream emission produces exactly one downstream emission, in the same order.
        downstream.emit(mapped)
    }
}
