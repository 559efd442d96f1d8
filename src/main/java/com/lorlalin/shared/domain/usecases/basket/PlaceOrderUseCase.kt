/*
 * Places an order through the basket repository and, when a credit payment carries a numeric
 * external payment id, wraps that order flow in 3D Secure validation. Each successful result
 * triggers onOrderPlaced before it reaches the collector, and then the restaurant is recorded as
 * the last one ordered from. onOrderPlaced does the cached-state bookkeeping: it deducts card
 * payments from cached balances, resets and saves the order state, and remembers the seating's
 * delivery point. It also drops event time-slot data, evicts the restaurant location and updates
 * loyalty card balances. Any exception in that bookkeeping is logged and swallowed, so the order
 * result still reaches the collector.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.network.model.ProgramType
import com.lorlalin.shared.data.ui.CustomerDeliveryPoint
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import com.lorlalin.shared.util.roundToTwoDecimals
import com.lorlalin.shared.util.unboxOrZero
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import app.logging.Logger
import app.api2.Result2 as Result

/**
 * Use case that emits the placed TableOrder wrapped in PlaceOrderUseCaseResult; the repositories
 * passed in are shared with the rest of the app, so the cache updates here are visible elsewhere.
 */
class PlaceOrderUseCase(
    val basketRepository: BasketRepository,
    val userRepository: UserDataSource,
    val restaurantRepository: RestaurantRepository,
    val resourceProvider: CreditCard3dSecureHelper,
    val paymentProgramRepo: PaymentProgramRepository,
    val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<PlaceOrderUseCaseRequest, PlaceOrderUseCaseResult>(dispatcher) {

    /**
     * Builds the flow lazily; nothing is placed until the returned flow is collected.
     */
    override fun execute(parameters: PlaceOrderUseCaseRequest): Flow<Result<PlaceOrderUseCaseResult>> {
        val orderParams = parameters.orderParams
        val creditPayment =
            orderParams.paymentData?.payments?.firstOrNull { it.type == PaymentMethodType.Credit }
        // Only a numeric id gives a code: "12345" yields 12345, while null or "abc" yields null
        // and skips 3D Secure.
        val card3dSecureApprovalCode = creditPayment?.externalPaymentId?.toIntOrNull()
        var basketFlow: Flow<Result<TableOrder>> =
            basketRepository.placeOrder(parameters.restaurantId, parameters.tableOrder, orderParams)
        // Both the credit payment and a parsed code are required; otherwise the plain placeOrder
        // flow is returned unchanged.
        if (creditPayment != null && card3dSecureApprovalCode != null) {
            // The original placement flow is passed in as result, so validation wraps placement
            // instead of running beside it; programId is always null here.
            basketFlow = resourceProvider.validate3dSecure(
                programId = null,
                cardId = card3dSecureApprovalCode,
                total = creditPayment.paidAmount,
                result = basketFlow,
                restaurantId = parameters.restaurantId
            )
        }

        // onEach suspends on every emission, so a success reaches the collector only after
        // onOrderPlaced and the settings update have finished.
        return basketFlow.onEach { orderResult ->
            if (orderResult is Result.Success) {
                onOrderPlaced(parameters, orderResult.data)
                // Runs even if onOrderPlaced hit an Exception, because that method catches and
                // logs it.
                appSettings.settingsOperations().updateLastOrderedRestaurant(parameters.restaurantId)
            }
        }.mapSuccess { PlaceOrderUseCaseResult(it) }
    }

    /**
     * Bookkeeping after a successful order; everything runs inside one try, so a failure at any
     * step skips the steps after it.
     */
    suspend fun onOrderPlaced(p: PlaceOrderUseCaseRequest, tableOrder: TableOrder) {
        try {
            // Whether the user paid with a gift or loyalty card.
            val paymentData = p.orderParams.paymentData
            val payments = paymentData?.payments
            // When payments is null, the any call is skipped and the elvis makes paidWithCard
            // false.
            val paidWithCard = payments?.any {
                it.type == PaymentMethodType.GiftCard || it.type == PaymentMethodType.LoyaltyCard
            } ?: false

            // Subtract the paid amount from the locally-cached card balance so the UI
            // reflects what was spent immediately.
            if (paidWithCard) {
                if (paymentData != null) {
                    subtractFromCardInCache(paymentData)
                }
                // The card cache is refreshed after the local deduction, not instead of it.
                userRepository.refreshCardCache()
            }

            // Reset comes before save so the saved settings hold the cleared order state.
            appSettings.settingsOperations().resetOrderState()
            appSettings.settingsOperations().save()

            // The seating's delivery point is remembered unless the basket holds an event time slot.
            var defaultDeliveryPoint: CustomerDeliveryPoint? = null
            // Only the first seating's delivery point is considered; without one, no delivery
            // point is stored.
            val deliveryPoint = tableOrder.firstSeating?.deliveryPoint
            // This check has to read timeSlotOrderData before the clearing step below removes it;
            // in the reverse order an event slot would look like a normal one and its delivery
            // point would be saved.
            if (deliveryPoint != null) {
                // The event time slot check reads the current basket.
                val isEventTimeSlot =
                    basketRepository.getCurrentBasket()?.timeSlotOrderData?.timeSlot?.isEventTimeSlot == true
                if (!isEventTimeSlot) {
                    defaultDeliveryPoint = CustomerDeliveryPoint(
                        -1,
                        p.restaurantId,
                        deliveryPoint,
                    )
                }
            }
            // setDeliveryPoint is called only when a point was built above.
            defaultDeliveryPoint?.let { userRepository.setDeliveryPoint(it) }

            val basket = basketRepository.getCurrentBasket()
            // Event time-slot data is dropped from the current basket after the order; other time
            // slots are kept.
            if (basket?.timeSlotOrderData?.timeSlot?.isEventTimeSlot == true) {
                basketRepository.getCurrentBasket()?.timeSlotOrderData = null
            }
            // Evicts the cached location of the restaurant just ordered from.
            restaurantRepository.evictLocation(p.restaurantId)
            val programs = paymentProgramRepo.getPaymentCardPrograms(false)

            // Only refresh the cards if a Loyalty or Loyalty+Gift program has been set up:
            val hasLoyaltyCard =
                programs.find { it.programType == ProgramType.Loyalty || it.programType == ProgramType.LoyaltyAndGift }

            // find returns the first Loyalty or LoyaltyAndGift program, so only that one program's
            // cards are updated.
            if (hasLoyaltyCard != null) {
                // Collects every emission of the card flow; each Success goes through the update
                // below, and other results are ignored.
                userRepository.getCustomerCards(false).collect {
                    if (it is Result.Success) {
                        // Card payments already updated the cache via subtractFromCardInCache.
                        if (paidWithCard) return@collect

                        // The cached card is matched by the program id of the loyalty program
                        // found above.
                        val existing =
                            it.data.find { it.paymentCardProgram?.programId == hasLoyaltyCard.programId }
                        if (existing == null) {
                            // The card is not cached yet, so reload the cards with a refresh.
                            withContext(Dispatchers.Default) {
                                // Collects the refreshing flow to completion on
                                // Dispatchers.Default, discarding its values.
                                userRepository.getCustomerCards(true).collect {}
                            }
                        } else {
                            // Amount details on the order's first check are the preferred source
                            // for new balances; without them the balances are fetched separately.
                            val giftBalance = tableOrder.firstCheck?.paymentCardAmountDetails
                            // The cache is rewritten only when the added loyalty points, after
                            // rounding to two decimals, are above zero; otherwise the existing
                            // balances stay.
                            if (giftBalance != null) {
                                // Update the local balance from the order's amount details.
                                if (giftBalance.loyaltyPointsAdded.unboxOrZero()
                                        .roundToTwoDecimals() > 0.0
                                ) {
                                    // Loyalty points were added, so the cached balances are updated.
                                    val cards = it.data.map { c ->
                                        if (c.paymentCardProgram?.programId == hasLoyaltyCard.programId) {
                                            // Top-level totals of the matching card take the
                                            // order's loyalty balance and points; other cards pass
                                            // through unchanged.
                                            c.copy(
                                                totalAmount = giftBalance.loyaltyBalance.unboxOrZero(),
                                                totalAmountInPoints = giftBalance.loyaltyBalanceInPoints.unboxOrZero(),
                                                balances = c.balances?.map {
                                                    // Balances are told apart by cardType strings; a
                                                    // balance whose type is neither string is kept as
                                                    // is.
                                                    if (it.cardType == "Loyalty") {
                                                        it.copy(
                                                            totalAmount = giftBalance.loyaltyBalance.unboxOrZero(),
                                                            totalAvailableAmount = giftBalance.loyaltyBalance.unboxOrZero(),
                                                            totalAmountInPoints = giftBalance.loyaltyBalanceInPoints.unboxOrZero(),
                                                            totalAvailableAmountInPoints = giftBalance.loyaltyBalanceInPoints.unboxOrZero()
                                                        )
                                                    } else if (it.cardType == "LoyaltyAndGift") {
                                                        // Gift amounts keep the card's existing amounts when
                                                        // the order carries no gift balance.
                                                        it.copy(
                                                            totalAmount = giftBalance.giftBalance
                                                                ?: it.totalAmount,
                                                            totalAvailableAmount = giftBalance.giftBalance
                                                                ?: it.totalAvailableAmount,
                                                            totalAmountInPoints = giftBalance.loyaltyBalanceInPoints.unboxOrZero(),
                                                            totalAvailableAmountInPoints = giftBalance.loyaltyBalanceInPoints.unboxOrZero()
                                                        )
                                                    } else it
                                                })
                                        } else c
                                    }
                                    // The mapped list, with only the matching card changed,
                                    // replaces the cached cards.
                                    userRepository.updatePaymentCards(ArrayList(cards))
                                }
                            } else {
                                // No payment amount details in the order, so the card balances are fetched.
                                val balances = userRepository.getPaymentCardBalances(existing.id)
                                // The card's totals come from the first fetched balance; if the
                                // list is empty, unboxOrZero turns the missing values into zero.
                                val cards = it.data.map { c ->
                                    if (c.paymentCardProgram?.programId == hasLoyaltyCard.programId) {
                                        c.copy(
                                            totalAmount = balances.firstOrNull()?.totalAmount
                                                .unboxOrZero(),
                                            totalAmountInPoints = balances.firstOrNull()
                                                ?.totalAmountInPoints
                                                .unboxOrZero(),
                                            balances = balances
                                        )
                                    } else c
                                }
                                // Saves the card with its fetched balances list to the cache.
                                userRepository.updatePaymentCards(ArrayList(cards))
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Logs at info level and swallows the exception, so the order flow is not failed by
            // bookkeeping errors.
            Logger.forest.i(e)
        }
    }

    /**
     * Deducts the paid amount from the cached card for every gift or loyalty card
     * payment unit in [data].
     */
    private suspend fun subtractFromCardInCache(data: PaymentData) {
        // Does nothing when there are no payment units.
        val units = data.payments ?: return
        units.forEachIndexed { _, unit ->
            val externalPaymentId = unit.externalPaymentId ?: ""
            // Only GiftCard and LoyaltyCard units are deducted, each by its own paidAmount; other
            // payment types are skipped.
            when (unit.type) {
                PaymentMethodType.GiftCard -> userRepository.subtractFromGiftCard(externalPaymentId, unit.paidAmount.unboxOrZero())
                PaymentMethodType.LoyaltyCard -> userRepository.subtractFromLoyaltyCard(externalPaymentId, unit.paidAmount.unboxOrZero())
                else -> Unit
            }
        }
    }

}
