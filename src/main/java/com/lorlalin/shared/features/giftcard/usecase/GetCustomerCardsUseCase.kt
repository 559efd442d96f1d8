package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.UseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetCustomerCardsUseCase(dispatcher: CoroutineDispatcher) :
    UseCase<Unit, List<CustomerCard>>(dispatcher), CustomerCardsUseCaseContract {
    /**
     * Always returns a one-element list built from constants, so every call gives the same card.
     * Every money field is -1.0 and the currency code is empty.
     */
    override fun execute(parameters: Unit): List<CustomerCard> {
        return listOf(
            CustomerCard(
                id = 0,
                paidToCustomerGuid = "0",
                isEnabled = false,
                amount = -1.0,
                balance = -1.0,
                status = 0,
                cardType = CardType.GIFT,
                markedForDeletion = false,
                nickname = null,
                giftStakeholderId = -1.0,
                balanceLiability = -1.0,
                isLockedToApp = false,
                currencyCode = "",
                encryptedPin = null
            )
        )
    }
}
