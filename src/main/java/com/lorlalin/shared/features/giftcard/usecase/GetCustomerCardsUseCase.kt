package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.UseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetCustomerCardsUseCase(dispatcher: CoroutineDispatcher) :
    UseCase<Unit, List<CustomerCard>>(dispatcher), CustomerCardsUseCaseContract {
    /**
     * Always returns a one-element list built from constants, so every call gives the same card.
     * Every money field is -1.0, the asset is empty and there is no currency code.
     */
    override fun execute(parameters: Unit): List<CustomerCard> {
        return listOf(
            CustomerCard(
                id = 0,
                number = "0",
                autoReloadEnabled = false,
                autoReloadBalanceThreshold = -1.0,
                autoReloadAmount = -1.0,
                vaultID = 0,
                cardType = CardType.GIFT,
                defaultCardFlag = false,
                externalId = null,
                totalAmount = -1.0,
                totalAmountInPoints = -1.0,
                isTemplate = false,
                asset = "",
                currencyCode = null
            )
        )
    }
}
