/*
 * Drives the scan-and-earn check screen, where a customer can redeem loyalty balance against a
 * table order and then request the check. InitialEvent stores the order, pushes it into view state
 * and starts the customer-cards flow. That flow and the later check request send their Results
 * through CheckEventCollector into applyResult, and the toViewState and toEffect overrides turn
 * each Result into screen state or a one-off effect. The cards result picks the first loyalty
 * card, keeps it in customerCard and fills the redeem panel from that card's program and balance.
 * Confirm either navigates back for a closed order, or validates the redeem amount and launches
 * the check request with the chosen discount and an optional card payment. InitialEvent must come
 * first, because tableOrder is lateinit and the other handlers read it unchecked.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import androidx.lifecycle.viewModelScope
import app.api2.Result2 as Result
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentDataMapper
import com.lorlalin.shared.data.ui.TableCheck
import com.lorlalin.shared.data.ui.TableOrder
import mapper.toDiscountResponse
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.order.GetMyCheckUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersResult
import com.lorlalin.shared.domain.usecases.scan_and_pay.CustomerCardsOutcome
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetCustomerCardsRequest
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetCustomerCardsUseCase
import com.lorlalin.shared.features.scan_and_earn.check.views.redeem.CheckRedeemView
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.NumberFormatUtils.roundToTwoDecimals
import com.lorlalin.shared.util.unboxOrZero
import com.lorlalin.shared.util.format2
import kotlinx.coroutines.launch
import kotlin.math.abs

class ScanAndEarnCheckViewModel(
    private val scanAndPayUseCase: GetCustomerCardsUseCase,
    private val getMyCheckUseCase: GetMyCheckUseCase
) : BaseViewModel<ScanAndEarnRedeemContract.Event, ScanAndEarnRedeemContract.ViewState, ScanAndEarnRedeemContract.Effect>(), ScanAndEarnRedeemContract {

    /**
     * Set only by InitialEvent. The other event handlers and toViewState read it without an
     * isInitialized check, so an earlier event throws UninitializedPropertyAccessException.
     */
    private lateinit var tableOrder: TableOrder
    /**
     * True after a scan event and until a dismiss. On confirm it decides whether the amount is
     * validated and whether a card payment is attached.
     */
    private var redeemSelected: Boolean = false
    /**
     * Assigned only when the cards result contains a loyalty or loyalty-and-gift card. The
     * manual-amount handler and the confirm handler on an open order check isInitialized before
     * reading it.
     */
    private lateinit var customerCard: CustomerCard
    /**
     * The offer chosen on the offers screen. It is sent as the only discount in the check request
     * and handed back when the offers screen is reopened; null means no discount.
     */
    private var discount: Discount? = null

    override fun handleEvent(event: ScanAndEarnRedeemContract.Event) {
        when (event) {
            is ScanAndEarnRedeemContract.Event.InitialEvent -> {
                // Assigned before applyResult because toViewState reads this field, not the
                // result's order, to pick the button title.
                tableOrder = event.tableOrder

                applyResult(Result.Success(
                    ScanAndEarnRedeemContract.RedeemResult.TableOrderResult(tableOrder)
                ))

                val requestEvent = GetCustomerCardsRequest(
                    forceReload = false
                )
                // Card results arrive through CheckEventCollector, so toViewState receives a
                // CustomerCardsResult once the flow emits one.
                viewModelScope.launch {
                    launchFlowUseCase(scanAndPayUseCase, requestEvent, CheckEventCollector(this@ScanAndEarnCheckViewModel))
                }
            }
            ScanAndEarnRedeemContract.Event.OnScanEvent -> {
                // Only recorded here; the flag is read when the user confirms.
                redeemSelected = true
            }
            ScanAndEarnRedeemContract.Event.OnDismissEvent -> {
                redeemSelected = false
            }
            ScanAndEarnRedeemContract.Event.OnConfirmEvent -> {
                // A closed order only navigates back; no check request is made.
                if (tableOrder.isClosed) {
                    applyEffect(Result.Success(ScanAndEarnRedeemContract.Effect.NavigateBackEffect))
                } else {
                    val redeemAmount = roundToTwoDecimals(currentViewState().redeemViewState.redeemedAmountInCurrency)
                    // Falls back to an empty string when the order has no business date.
                    val effectiveDate = tableOrder.businessDate?.format2("yyyy-MM-dd") ?: ""

                    // The redemption amount is validated only when the customer has a program and a balance
                    val testProceedWithGetMyCheck = (if (::customerCard.isInitialized) customerCard.paymentCardProgram else null)?.let { paymentCardProgram ->
                        customerCard.getFirstBalance()?.let { paymentCardBalance ->
                            val minRedemptionAmount = roundToTwoDecimals(paymentCardProgram.minRedemptionAmount.unboxOrZero())
                            // Requires the order to have a first check; the !! throws otherwise.
                            val maxRedeemableAmount = maxRedeemablePoints(paymentCardBalance, tableOrder.firstCheck!!)
                            // Validation applies only when redemption was selected. Example:
                            // minimum 5.0, bill 20.0 and balance 30.0 give a maximum of 20.0, so
                            // an amount of 25.0 raises the error effect and yields false, which
                            // stops the request.
                            if (redeemSelected && (redeemAmount < minRedemptionAmount || redeemAmount > maxRedeemableAmount)) {
                                applyEffect(Result.Success(ScanAndEarnRedeemContract.Effect.ShowIncorrectRedemptionErrorEffect(minRedemptionAmount, maxRedeemableAmount)))
                                false
                            } else {
                                true
                            }
                        }
                    } ?: true

                    if (testProceedWithGetMyCheck) {
                        val redeemedAmount = roundToTwoDecimals(currentViewState().redeemViewState.redeemedAmountInCurrency)
                        // A payment is attached only if the user scanned and a card was loaded. It
                        // holds exactly one unit, paying the rounded redeemed amount with the
                        // card's external id and a method type mapped from the card type.
                        val paymentData =
                            if (redeemSelected && ::customerCard.isInitialized) {
                            PaymentData(
                                payments = arrayListOf(
                                    PaymentData.PaymentUnit(
                                        type = when (customerCard.cardType) {
                                            CardType.GIFT -> PaymentMethodType.GiftCard
                                            CardType.LOYALTY, CardType.LOYALTY_AND_GIFT -> PaymentMethodType.LoyaltyCard
                                            CardType.UNDEFINED -> PaymentMethodType.Unknown
                                        },
                                        paidAmount = redeemedAmount,
                                        externalPaymentId = customerCard.externalId
                                    )
                                )
                            )
                        } else {
                            null
                        }

                        // Missing restaurant, POS order or external order ids are sent as empty
                        // strings.
                        val requestEvent =
                            GetMyCheckUseCase.GetMyCheckRequest(
                                externalRestaurantId = tableOrder.restaurant?.externalId ?: "",
                                checkId = tableOrder.posOrderId ?: "",
                                externalOrderId = tableOrder.externalOrderId ?: "",
                                businessDate = effectiveDate,
                                performLoyaltyAccumulation = true,
                                discounts = discount?.let {
                                    arrayListOf(
                                        it.toDiscountResponse()
                                    )
                                },
                                paymentData = paymentData?.let { PaymentDataMapper.toPaymentRequest(it) }
                            )
                        // The result comes back through the collector. A GetMyCheckResult both
                        // updates the order in view state and becomes a NavigateToReceiptEffect in
                        // toEffect.
                        launchFlowUseCase(
                            getMyCheckUseCase,
                            requestEvent,
                            CheckEventCollector(this@ScanAndEarnCheckViewModel)
                        )
                    }
                }
            }
            is ScanAndEarnRedeemContract.Event.OnRedeemAmountManuallyChangedEvent -> {
                // With a known balance, the typed currency amount is also converted to points.
                // Example: a balance of 30.0 worth 3000 points turns 12.5 into 3000 / 30 * 12.5 =
                // 1250.0 points. Without a card or balance only the currency amount is stored.
                if (::customerCard.isInitialized && customerCard.getFirstBalance() != null) {
                    val redeemPoints = calculateRedeemAmount(event.redeemAmount, customerCard.getFirstBalance()!!)

                    val newViewState = currentViewState().copy(
                        redeemViewState = currentViewState().redeemViewState.copy(
                            redeemedAmountInPoints = redeemPoints,
                            redeemedAmountInCurrency = event.redeemAmount
                        ).withNewUuid()
                    )

                    applyResult(Result.Success(
                        UpdateViewState(newViewState)
                    ))
                } else {

                    val newViewState = currentViewState().copy(
                        redeemViewState = currentViewState().redeemViewState.copy(
                            redeemedAmountInCurrency = event.redeemAmount
                        ).withNewUuid()
                    )

                    applyResult(Result.Success(
                        UpdateViewState(newViewState)
                    ))
                }
            }

            ScanAndEarnRedeemContract.Event.OnRedeemClickEvent -> {
                // Uses -1 as the location id when the order has no restaurant.
                val merchantLocationId = tableOrder.restaurant?.id ?: -1
                val originalOrderItemsIds = tableOrder.orderMenuItems
                val orderDateString = tableOrder.targetTime
                val discount = discount

                applyEffect(
                    Result.Success(ScanAndEarnRedeemContract.Effect.NavigateToOrderOffersEffect(
                        locationId = merchantLocationId,
                        orderItems = originalOrderItemsIds,
                        targetTime = orderDateString,
                        selectedDiscount = discount,
                        orderType = OrderType.InRestaurantTableOrder
                    ))
                )
            }
            is ScanAndEarnRedeemContract.Event.OnApplyOfferToOrderEvent -> {
                // Only stored here; the view state is not updated until the next confirm or offers
                // navigation uses it.
                discount = event.discount
            }
        }
    }

    /**
     * Wraps a fully built view state so it can pass through applyResult; toViewState returns it
     * unchanged.
     */
    data class UpdateViewState(val viewState: ScanAndEarnRedeemContract.ViewState)
    /**
     * Before any state has been published, defaults to a non-loading state with the contract's
     * other defaults.
     */
    private fun currentViewState() = viewState.value ?: ScanAndEarnRedeemContract.ViewState(
        isLoading = false
    )

    /**
     * Success data that is already an Effect is returned as is, a check result becomes the receipt
     * navigation, and any other data produces no effect. Errors map by exception type.
     */
    override fun toEffect(result: Result<*>): ScanAndEarnRedeemContract.Effect? {
        when (result) {
            is Result.Success -> {
                when (val resultData = result.data) {
                    is ScanAndEarnRedeemContract.Effect.NavigateBackEffect -> {
                        return resultData
                    }
                    is GetMyCheckUseCase.GetMyCheckResult -> {
                        // Navigates to the receipt with the updated order and the customer's first
                        // value, or an empty string when that value is null.
                        return ScanAndEarnRedeemContract.Effect.NavigateToReceiptEffect(resultData.tableOrder, resultData.customer.first ?: "")
                    }
                    is ScanAndEarnRedeemContract.Effect.NavigateToOrderOffersEffect -> {
                        return resultData
                    }
                    is ScanAndEarnRedeemContract.Effect -> {
                        return resultData
                    }
                    else -> {
                        return null
                    }
                }
            }
            is Result.Error -> {
                // Server errors show their description, connection errors dismiss the screen, and
                // any other exception shows its localized message or "Unknown Exception".
                when (result.exception) {
                    is ServerException -> {
                        return ScanAndEarnRedeemContract.Effect.Error(
                            TextMessage.CharSequenceTextMessage(result.exception.errorDescription)
                        )
                    }
                    is ConnectionException -> {
                        return ScanAndEarnRedeemContract.Effect.DismissEffect
                    }
                    else -> {
                        return ScanAndEarnRedeemContract.Effect.Error(
                            TextMessage.CharSequenceTextMessage(result.exception.localizedMessage ?: "Unknown Exception")
                        )
                    }
                }
            }
            else -> {
                // Result kinds other than Success and Error produce no effect.
                return null
            }
        }
    }

    /**
     * Success data is mapped by type, and an unlisted type throws IllegalArgumentException. Error
     * clears loading, and any other Result kind sets loading.
     */
    override fun toViewState(result: Result<*>): ScanAndEarnRedeemContract.ViewState {
        val currentState = currentViewState()
        return when (result) {
            is Result.Success -> when (val resultData = result.data) {
                is ScanAndEarnRedeemContract.RedeemResult.TableOrderResult -> {
                    currentState.copy(
                        tableOrder = resultData.tableOrder,
                        btnTitleResId =
                            if (tableOrder.isClosed)
                                R.string.mgn_dine_in_check_close_btn
                            else
                                R.string.mgn_dine_in_check_get_my_points_and_check_btn
                    )
                }
                is CustomerCardsOutcome.CustomerCardsResult -> {
                    // Collects the programs of all cards, then keeps the first card per programId.
                    val paymentCardPrograms = mutableListOf<PaymentCardProgram>()

                    resultData.cards.map {
                        if (it.paymentCardProgram != null) {
                            paymentCardPrograms.add(it.paymentCardProgram!!)
                        }
                    }

                    val uniquePaymentCardPrograms = paymentCardPrograms.distinctBy(PaymentCardProgram::programId)

                    val newViewState = currentViewState().copy(
                        isLoading = false,
                        paymentCardPrograms = uniquePaymentCardPrograms
                    )

                    // Only the first loyalty or loyalty-and-gift card is used; gift-only cards
                    // never become customerCard.
                    val customerLoyaltyCard = resultData.cards.firstOrNull {
                        it.cardType == CardType.LOYALTY || it.cardType == CardType.LOYALTY_AND_GIFT
                    }

                    if (customerLoyaltyCard != null) {
                        // Stored here as a side effect of building state; the confirm and
                        // manual-amount handlers depend on it.
                        customerCard = customerLoyaltyCard

                        if (customerLoyaltyCard.paymentCardProgram != null) {
                            val paymentCardProgram = customerLoyaltyCard.paymentCardProgram!!

                            if (customerLoyaltyCard.getFirstBalance() != null) {
                                val balance = customerLoyaltyCard.getFirstBalance()!!

                                val minRedemptionAmount = roundToTwoDecimals(paymentCardProgram.minRedemptionAmount.unboxOrZero())
                                // Again requires a first check on the order; the !! throws
                                // otherwise.
                                val maxRedemptionAmount = maxRedeemablePoints(balance, tableOrder.firstCheck!!)
                                // Example: available 3.0 against a minimum of 5.0 gives -2.0, so
                                // float is true and abs yields 2.0 below. Available 30.0 gives
                                // 25.0 and float false.
                                val balanceFundsLeft = balance.totalAvailableAmount - minRedemptionAmount
                                val float = !(balanceFundsLeft > 0)

                                // A check without an out amount counts as a 0.0 bill.
                                val billAmount = tableOrder.firstCheck?.outAmount?.let { roundToTwoDecimals(it) } ?: 0.0

                                // True when the bill is below the minimum redemption, for example
                                // a 4.0 bill against a 5.0 minimum.
                                val isOutOfSync = billAmount < minRedemptionAmount
                                // For a closed or paid order both leading flags and the eighth
                                // flag are false, and the third value is the shortfall only when
                                // the balance is below the minimum.
                                return if (tableOrder.isClosed || tableOrder.isPaid) {
                                    newViewState.copy(
                                        redeemViewState = CheckRedeemView.ViewState(
                                            false,
                                            false,
                                            if (float) abs(balanceFundsLeft) else 0.0,
                                            0.0,
                                            0.0,
                                            0.0,
                                            0.0,
                                            false ,
                                            minRedemptionAmount,
                                            maxRedemptionAmount
                                        )
                                    )
                                } else {
                                    // When the bill is under the minimum, the first flag says
                                    // whether the balance reaches the minimum and the second flag
                                    // is true.
                                    if (isOutOfSync) {
                                        newViewState.copy(
                                            redeemViewState = CheckRedeemView.ViewState(
                                                !float,
                                                isOutOfSync,
                                                abs(balanceFundsLeft),
                                                0.0,
                                                0.0,
                                                0.0,
                                                0.0,
                                                true ,
                                                minRedemptionAmount,
                                                maxRedemptionAmount
                                            )
                                        )
                                    } else {
                                        // The balance itself is below the minimum, so the first
                                        // flag is false and the shortfall is passed on.
                                        if (float) {
                                            newViewState.copy(
                                                redeemViewState = CheckRedeemView.ViewState(
                                                    false,
                                                    false,
                                                    abs(balanceFundsLeft),
                                                    0.0,
                                                    0.0,
                                                    0.0,
                                                    0.0,
                                                    true ,
                                                    minRedemptionAmount,
                                                    maxRedemptionAmount
                                                )
                                            )
                                        } else {
                                            // Prefills redemption at the maximum. Example: bill
                                            // 20.0, balance 30.0 worth 3000 points gives 20.0 in
                                            // currency and 2000.0 points; the sixth argument gets
                                            // the points value and the seventh the currency value.
                                            val redeemPoints = maxRedeemablePoints(balance, tableOrder.firstCheck!!)
                                            val redeemAmount = calculateRedeemAmount(redeemPoints, balance)
                                            val totalAvailableAmountInPoints = balance.totalAvailableAmountInPoints
                                            val totalAvailableAmount = balance.totalAvailableAmount

                                            newViewState.copy(
                                                redeemViewState = CheckRedeemView.ViewState(
                                                    true,
                                                    false,
                                                    0.0,
                                                    totalAvailableAmountInPoints,
                                                    totalAvailableAmount,
                                                    redeemAmount,
                                                    redeemPoints,
                                                    true ,
                                                    minRedemptionAmount,
                                                    maxRedemptionAmount
                                                )
                                            )
                                        }
                                    }
                                }
                            }

                        }
                    }

                    // Reached when no loyalty card, no program or no balance exists; only the
                    // deduplicated programs and the cleared loading flag change.
                    return newViewState
                }
                is GetMyCheckUseCase.GetMyCheckResult -> {
                    // Replaces the order with the one returned by the check request.
                    currentState.copy(
                        isLoading = false,
                        tableOrder = resultData.tableOrder
                    )
                }
                is GetOrderOffersResult -> {
                    currentState.copy(
                        isLoading = false
                    )
                }
                is UpdateViewState -> {
                    resultData.viewState
                }
                else -> {
                    // Any Success data type not listed above is treated as a programming error.
                    throw IllegalArgumentException("Success is not handled for data = $resultData")
                }
            }
            is Result.Error -> currentState.copy(
                isLoading = false
            )
            else -> currentState.copy(
                isLoading = true
            )
        }
    }

    companion object {

        // Converts a currency amount into points using the balance's points-per-currency ratio
        fun calculateRedeemAmount(amount: Double, balance: PaymentCardBalance): Double {
            // When the currency balance rounds to 0.0, all points are returned whatever the
            // amount, which avoids dividing by zero. Example: 0.004 in currency with 40 points
            // returns 40.0.
            return if (roundToTwoDecimals(balance.totalAvailableAmount) == 0.0) {
                roundToTwoDecimals(balance.totalAvailableAmountInPoints)
            } else
                roundToTwoDecimals(
                    balance.totalAvailableAmountInPoints / balance.totalAvailableAmount * amount
                )
        }

        // The bill amount (never negative), capped by the available balance
        private fun maxRedeemablePoints(balance: PaymentCardBalance, check: TableCheck): Double {
            val billAmount = check.outAmount?.let { roundToTwoDecimals(it) } ?: 0.0
            // A negative bill such as -3.0 is clamped to 0.0, so the maximum is never negative.
            val nonNegativeBillAmount = if (billAmount < 0.0) 0.0 else billAmount
            val billAmountRounded = roundToTwoDecimals(nonNegativeBillAmount)
            val totalAvailableAmountRounded = roundToTwoDecimals(balance.totalAvailableAmount)
            // The result is in currency units because the bill is compared against
            // totalAvailableAmount. Example: bill 45.68 and balance 30.0 give 30.0, while bill
            // 12.0 gives 12.0.
            val maxRedeemablePoints = if (billAmountRounded > totalAvailableAmountRounded) {
                roundToTwoDecimals(balance.totalAvailableAmount)
            } else {
                roundToTwoDecimals(nonNegativeBillAmount)
            }
            return maxRedeemablePoints
        }
    }
}
