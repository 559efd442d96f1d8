package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.usecases.scan_and_pay.CustomerCardsResult
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

/**
 * Turns card lists into a CustomerCardsResult, adding the gift card template when settings enable
 * it.
 */
class CustomerCardsMappingCollector(
    private val downstream: FlowCollector<Result<CustomerCardsResult>>,
    private val useCase: GetCustomerCardsUseCase,
) : FlowCollector<Result<List<CustomerCard>>> {

    override suspend fun emit(value: Result<List<CustomerCard>>) {
        val mapped = when (value) {
            is Result.Success -> {
                // Copies each card and assigns image again, so the copy keeps the source's image
                // even if image is not a constructor property.
                val cards = value.data.map { card ->
                    card.copy().also { it.image = card.image }
                }

                // Settings are read on every emission, so a changed flag applies from the next
                // upstream value.
                if (useCase.appSettings.getCardSettings().isGiftCardTemplateEnabled()) {
                    // Placeholder entry marked by isTemplate; the -1 and empty values are not real
                    // card data.
                    val giftCard = CustomerCard(
                        userCardID = -1,
                        cardName = "",
                        autoLoad = false,
                        autoReloadDeposit = -1.0,
                        autoReloadAmount = -1.0,
                        rank = -1,
                        cardType = CardType.GIFT,
                        isPrimary = false,
                        loyaltyCardData = null,
                        balance = -1.0,
                        points = -1.0,
                        isTemplate = true,
                        alias = "",
                        externalCardId = ""
                    )
                    // The template is always appended after the real cards, so it comes last.
                    Result.Success(CustomerCardsResult(cards + giftCard))
                } else {
                    Result.Success(CustomerCardsResult(cards))
                }
            }
            is Result.Error -> useCase.toFailure(value.exception)
            // Loading passes through unchanged; errors are converted by the use case's toFailure.
            Result.Loading -> Result.Loading
        }
        downstream.emit(mapped)
    }
}
