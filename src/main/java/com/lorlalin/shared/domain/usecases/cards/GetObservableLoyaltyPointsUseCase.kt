/*
 * Watches the customer's cards and, when a loyalty card exists, reports its balances, the loyalty
 * payment program and, if loyalty is enabled and the program supports redemption, the live basket
 * with whether points can be redeemed. Output starts with a loading state, then one success result
 * per card-list change and one more per basket change. A newer card list cancels any basket
 * watching started for the previous list, so results always describe the latest cards. Missing
 * program data falls back to the card's own program, and a missing loyalty card yields empty
 * balances with no program.
 */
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
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest
import app.api2.Result2 as Result

class GetObservableLoyaltyPointsUseCase(
    private val userDataSource: UserDataSource,
    private val basketRepository: BasketRepository,
    private val paymentProgramRepository: PaymentProgramRepository,
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetObservableLoyaltyPointsUseCase.GetObservableLoyaltyPointsRequest, GetObservableLoyaltyPointsUseCase.GetObservableLoyaltyPointsResult>(dispatcher) {


    override fun execute(parameters: GetObservableLoyaltyPointsRequest): Flow<Result<GetObservableLoyaltyPointsResult>> =
        flow {
            // Emitted once, before the first card list arrives, so collectors see loading even if
            // the card source is slow.
            emit(Result.Loading)
            emitAll(userDataSource.getObservableCustomerCards()
                .transformLatest { cards ->
                    val card = cards.firstOrNull { it.isLoyalty() }

                    if (card != null) {
                        val programs = paymentProgramRepository.getPaymentCardPrograms(false)
                        // The first program flagged as a loyalty program wins; if none matches,
                        // results fall back to card.paymentCardProgram.
                        val program = programs.firstOrNull { it.isLoyaltyProgram }
                        // A null program means redemption is treated as unsupported, which also
                        // keeps the basket from being watched.
                        val canRedeemPoints = program?.supportPointsRedemption ?: false
                        val isShowBasket =
                            appSettings.loyaltySettings.isLoyaltyEnabled && canRedeemPoints

                        // This base result goes out before any basket is watched, so balances
                        // reach collectors even when basket watching is off or the basket never
                        // emits.
                        emit(
                            Result.Success(
                                GetObservableLoyaltyPointsResult(
                                    balances = card.balances ?: emptyList(),
                                    program = program ?: card.paymentCardProgram
                                )
                            )
                        )

                        // This collect runs until a newer card list arrives, which cancels it and
                        // starts again with that list.
                        if (isShowBasket) {
                            basketRepository.getObservableBasket()
                                .collect { basket ->
                                    if (basket != null) {
                                        // The basket total is reported as the redeemed points and
                                        // also decides the single-item rule below.
                                        val redeemedBasketPoints = basket.total
                                        //if the program is single item points redemption, disable redeem points option
                                        val isRedeemPointsEnabled =
                                            if (program?.isSingleItemPointsRedemption == true && redeemedBasketPoints > 0.0) {
                                                false
                                            } else {
                                                canRedeemPoints
                                            }
                                        emit(
                                            Result.Success(
                                                GetObservableLoyaltyPointsResult(
                                                    balances = card.balances ?: emptyList(),
                                                    program = program ?: card.paymentCardProgram,
                                                    redeemedPoints = redeemedBasketPoints,
                                                    basket = basket,
                                                    isRedeemPointsAvailable = isRedeemPointsEnabled
                                                )
                                            )
                                        )
                                    } else {
                                        // A null basket resets the result to the base form, so
                                        // redeemedPoints, basket and isRedeemPointsAvailable
                                        // return to their defaults.
                                        emit(
                                            Result.Success(
                                                GetObservableLoyaltyPointsResult(
                                                    balances = card.balances ?: emptyList(),
                                                    program = program ?: card.paymentCardProgram
                                                )
                                            )
                                        )
                                    }
                                }
                        }

                    } else {
                        // No loyalty card in the list gives empty balances and a null program,
                        // with no basket watching.
                        emit(Result.Success(GetObservableLoyaltyPointsResult(emptyList(), null)))
                    }
                })

        }

    data class GetObservableLoyaltyPointsRequest(
        val cardType: CardType = CardType.LOYALTY,
    )

    /**
     * The defaults (0.0 points, no basket, redemption unavailable) apply to every result built
     * without basket data.
     */
    data class GetObservableLoyaltyPointsResult(
        val balances: List<PaymentCardBalance?>,
        val program: PaymentCardProgram?,
        val redeemedPoints: Double = 0.0,
        val basket: CustomerBasket<OrderItem>? = null,
        val isRedeemPointsAvailable: Boolean = false
    )

}
