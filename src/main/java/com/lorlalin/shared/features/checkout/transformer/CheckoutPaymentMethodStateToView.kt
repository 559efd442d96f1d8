/*
 * Turns the checkout store state into the payment list widget's view state. It first derives the
 * payments to show. It then uses the unfiltered payments, the order summary and the ordered items
 * to decide whether the widget is visible. Finally it maps each payment to a list item with a
 * title, card balance, icon, formatted amount and at most one error message, taking card details,
 * strings and number formatting from the transformer.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.data.ui.AmountFactory
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.dataSource.payments.toCheckoutItem
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.features.checkout.CheckoutContract
import com.lorlalin.shared.presentation.widget.BalanceType
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.util.roundToTwoDecimals
import ordertype.isPreOrderType

internal class CheckoutPaymentMethodStateToView(
    private val transformer: CheckoutPaymentMethodViewTransformer,
) : (CheckoutContract.CheckoutState?) -> PaymentListView.PaymentListViewState? {
    override fun invoke(state: CheckoutContract.CheckoutState?): PaymentListView.PaymentListViewState? {
        // A missing state produces no view state at all, not an empty list.
        if (state == null) return null
        val summary = state.summary
        val orderedItemsState = state.orderedItemsState

        // drop loyalty card payments if not empty
        val payments = with(state.paymentMethodState) {

            // With a non-empty list, every payment whose method type is LoyaltyCard is removed, so
            // it is not shown as a list item, although the visibility checks below still read the
            // unfiltered list.
            if (payments.isNotEmpty()) {
                payments.filter { it.paymentMethod.paymentMethodType != PaymentMethodType.LoyaltyCard }
            } else {
                payments.map { payment ->
                    if (payment.paymentMethod.isLoyaltyCard) {
                        paymentManager?.let {
                            val paymentUnits = arrayListOf<PaymentsManager.CalcPaymentUnit>()
                            paymentUnits.addAll(paymentManager.createMealPaymentUnits(0))
                            val fillRemainingPayments = paymentManager.fillRemainingPayments(
                                0.0.roundToTwoDecimals(),
                                false,
                                paymentManager.availablePaymentMethods,
                                currentUnits = emptyList(),
                            )
                            paymentUnits.addAll(fillRemainingPayments)

                            paymentUnits.firstOrNull()?.toCheckoutItem()?.copy(
                                isEnoughBalance = true,
                                canChange = false,
                                canAddMoney = false,
                                canRemove = false,
                                canEditAmount = false,
                            )
                        } ?: payment
                    } else {
                        payment
                    }
                }
            }
        }
        
        // These two read the unfiltered payments and treat a null isLoyaltyCard as loyalty, since
        // only an explicit false fails the != false test.
        val hasLoyaltyPayment =
            state.paymentMethodState.payments.find { it.paymentMethod.isLoyaltyCard != false }
        val allPaymentsAreLoyalty =
            state.paymentMethodState.payments.all { it.paymentMethod.isLoyaltyCard != false }

        // For an empty payment list all() is true but find() gives null, so the check becomes null
        // == outAmount and is false unless outAmount is null too. Otherwise only the first loyalty
        // payment's paid amount is compared with the outstanding amount.
        val hasFullyLoyaltyPoints = allPaymentsAreLoyalty
                && hasLoyaltyPayment?.paidAmount == summary.outAmount

        // Items are matched by description against redeemItemIds. With no items all() is true, so
        // an empty order counts as fully redeemed and only the exact amountDue == 0.0 check
        // decides.
        val isAllItemsAreRedeemed =
            orderedItemsState.items.all { orderedItemsState.redeemItemIds.contains(it.description) }
        val isFreeItemPurchased = isAllItemsAreRedeemed && summary.amountDue == 0.0

        // The widget is shown only when none of these hold: the order is free, closed or fully
        // paid, covered entirely by loyalty points, fully redeemed with nothing due, or a
        // pre-order with pre-ordered items. For example, one pre-ordered item hides the list even
        // when money is due.
        val isNeedToAddPaymentMethod = !state.isOrderFree()
                && !summary.isOrderClosedOrFullyPaid
                && !hasFullyLoyaltyPoints
                && !isFreeItemPurchased
                && !(state.orderType.isPreOrderType() && orderedItemsState.preOrderedItems.isNotEmpty())

        return PaymentListView.PaymentListViewState(
            payments = payments.map { payment ->
                val paymentMethod = payment.paymentMethod

                val creditCardInfo = transformer.cardSettings.toPaymentMethodInfo(paymentMethod)

                val paymentTitle = creditCardInfo.title
                // The shown balance is the first balance of type Card. It is null when the info
                // has no balances or none of that type.
                val paymentSubtitle = creditCardInfo.paymentBalances
                    ?.firstOrNull { it.balanceType == BalanceType.Card }
                    ?.balance
                // An icon value of -1 is mapped to null, meaning no icon.
                val icon = creditCardInfo.icon.takeIf { it != -1 }
                val isWithPoints = payment.paymentMethod.hasActivePlan
                // Payments whose method has an active plan show their paid amount as points, and
                // all others are formatted as money.
                val amount = if (isWithPoints) {
                    AmountFactory.createPointsAmount(payment.paidAmount, transformer.resources)
                } else {
                    AmountFactory.createMoneyAmount(
                        payment.paidAmount,
                        transformer.numberFormatter,
                        null
                    )
                }

                // Branch order sets priority: the overpay message wins over the unregistered-card
                // message, which wins over the low-balance message, so each item carries at most
                // one error.
                val error = when {
                    payment.isOverpay -> {
                        transformer.resources.getString(
                            R.string.mgn_checkout_error_amount_exceeds_total
                        )
                    }

                    payment.validationStatus is PaymentsManager.PaymentStatus.NoMealPlansStatus -> {
                        transformer.resources.getString(R.string.mgn_error_msg_card_not_registered)
                    }

                    !payment.isEnoughBalance -> {
                        transformer.resources.getString(
                            R.string.mgn_checkout_error_not_enough_balance
                        )
                    }

                    else -> null
                }

                PaymentListView.PaymentListViewState.PaymentListItem(
                    paymentMethod = paymentMethod,
                    cardIcon = icon,
                    cardTitle = paymentTitle,
                    cardBalance = paymentSubtitle,
                    paymentAmount = amount,
                    errorMessage = error,
                    canChange = payment.canChange,
                    canAddMoney = payment.canAddMoney,
                    canRemove = payment.canRemove,
                    canEditAmount = payment.canEditAmount,
                    isCustomAmount = payment.isCustomAmount,
                    isShowBalance = payment.isDisplayBalance,
                    validationStatus = payment.validationStatus,
                )
            },
            isLoading = state.paymentMethodState.isLoading,
            needRefresh = state.paymentMethodState.needRefresh,
            totalPaymentAmount = summary.amountDue,
            isVisible = isNeedToAddPaymentMethod,
            isPayWithTheApp = state.paymentMethodState.isPayWithTheApp,
        )
    }
}
