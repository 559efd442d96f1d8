package com.lorlalin.shared.domain.usecases.cards

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class GetObservableLoyaltyPointsUseCase(
    private val userRepository: UserDataSource,
    private val basketRepository: BasketRepository,
    private val paymentProgramRepo: PaymentProgramRepository,
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetObservableLoyaltyPointsUseCase.GetObservableLoyaltyPointsRequest, Any>(dispatcher) {

    override fun execute(request: GetObservableLoyaltyPointsRequest): Flow<Any> = flow {
        // Programs are read without forcing a reload. Only the first LOYALTY program in the list
        // is used.
        val programs = paymentProgramRepo.getPaymentPrograms(false)
        val program = programs.find { it.financialMethod == CardType.LOYALTY }
        if (program == null) {
            // With no loyalty program, the result has no balances and no program. The other fields
            // keep their defaults: 0.0 redeemed, no basket, redeem unavailable.
            emit(GetObservableLoyaltyPointsResult(emptyList(), null))
        } else {
            val balances = userRepository.getCardBalances(program.programId)
            // Redeemed points count only when isRedeemPointsUsed is set.
            val redeemed = if (appSettings.isRedeemPointsUsed) basketRepository.redeemedPoints else 0.0
            // The && short-circuits, so isRedeemPointsAvailable is not called when the setting is
            // off.
            val isRedeemAvailable = appSettings.isRedeemPointsUsed && userRepository.isRedeemPointsAvailable()

            // The card basket is loaded only for loyalty subscriptions. It comes from the first
            // card whose programId passes isCardTypeIncluded. If no card qualifies, basket is
            // null.
            val basket = if (appSettings.useLoyaltySubscription) {
                // first() takes the current card list and stops collecting. Later card updates do
                // not reach this result.
                val card = userRepository.getCustomerCards(false).first()
                    .firstOrNull { card -> appSettings.isCardTypeIncluded(card.programId) }

                if (card != null) userRepository.cardBasket(
                    cardCode = card.code.orEmpty(),
                    programId = card.programId
                ) else null
            } else {
                null
            }

            emit(
                GetObservableLoyaltyPointsResult(
                    balances = balances,
                    program = program,
                    redeemedPoints = redeemed,
                    basket = basket,
                    isRedeemPointsAvailable = isRedeemAvailable
                )
            )
        }
    }

    data class GetObservableLoyaltyPointsRequest(
        val cardType: CardType = CardType.LOYALTY,
    )

    data class GetObservableLoyaltyPointsResult(
        val balances: List<PaymentCardBalance>,
        val program: PaymentCardProgram?,
        val redeemedPoints: Double = 0.0,
        val basket: CustomerBasket<OrderItem>? = null,
        val isRedeemPointsAvailable: Boolean = false,
    )
}
