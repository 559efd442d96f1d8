package com.lorlalin.shared.data.dataSource.payments

import com.lorlalin.shared.data.dataSource.payments.PaymentsManager.CalcPaymentUnit
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager.PaymentStatus
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState.PaymentMethodState.Payment as AdjustedPayment
import com.lorlalin.shared.util.roundToTwoDecimals

/**
 * The flag is inverted here and inverted back in toCheckoutItem, so a round trip through
 * CalcPaymentUnit keeps the original canChange value.
 */
internal fun List<AdjustedPayment>.toCalcUnits(): ArrayList<CalcPaymentUnit> {
    return mapTo(ArrayList(size)) { item ->
        CalcPaymentUnit(
                paymentMethod = item.paymentMethod,
                paidAmount = item.paidAmount,
                canChangeAmount = item.canChange.not(),
        )
    }
}

// TODO -- Potentially unsafe decimal calculation
fun List<CalcPaymentUnit>.sumAmounts(): Double {
    // Payments on an active plan add 0.0, so only money amounts count. A plan of 5.0 plus a card
    // of 3.25 gives 3.25, and rounding happens once on the total rather than per item.
    return fold(initial = 0.0) { acc, item ->
        acc + if (item.paymentMethod.hasActivePlan) 0.0 else item.paidAmount
    }.roundToTwoDecimals()
}

/**
 * Amount is rounded and canChangeAmount is inverted back. The remaining positional flags are
 * either fixed constants or copied from paymentMethod, and the last argument is always null.
 */
fun CalcPaymentUnit.toCheckoutItem(): AdjustedPayment {
    return AdjustedPayment(
            paymentMethod,
            paidAmount.roundToTwoDecimals(),
            canChangeAmount.not(),
            true,
            false,
            false,
            paymentMethod.isAllowReload,
            false,
            paymentMethod.canEditAmount,
            paymentMethod.isDisplayBalance,
            null,
    )
}

fun List<CalcPaymentUnit>.toSupportedItems(): ArrayList<AdjustedPayment> {
    // Maps each type to its position in paymentTypeOrder. If a type appears twice, associate keeps
    // the later index.
    val paymentsOrderMap = PaymentsManager.paymentTypeOrder.withIndex().associate { it.value to it.index }
    // Drops every unit whose type is not listed in paymentTypeOrder, so the lookup in the
    // comparator below never yields null.
    val filteredItems = mapNotNullTo(arrayListOf()) { item ->
        item.takeIf { item.paymentMethod.paymentMethodType in PaymentsManager.paymentTypeOrder }
    }
    // sortedWith is stable, so units of the same type keep their input order.
    val orderedItems = filteredItems.sortedWith(
            compareBy { paymentsOrderMap[it.paymentMethod.paymentMethodType] }
    )

    // Any payment that is neither a meal plan nor a loyalty card
    val hasNonLoyaltyCards = orderedItems.any { item ->
        item.paymentMethod.hasActivePlan.not() && item.isLoyaltyCard.not()
    }

    // canChange is set only on the last ordered item, and only when some unit
    // is neither a plan nor a loyalty card.
    return orderedItems.mapIndexedTo(ArrayList(orderedItems.size)) { index, unit ->
        if (index == orderedItems.size - 1 && hasNonLoyaltyCards) {
            unit.toCheckoutItem().copy(
                    canChange = true
            )
        } else {
            unit.toCheckoutItem()
        }
    }
}

/**
 * The status is computed from the full receiver list, while the returned items come from the
 * filtered and reordered list. Each branch keeps the order of availablePayments.
 */
fun List<CalcPaymentUnit>.buildCheckoutItems(
        orderAmount: Double,
        baseMealAmount: Int,
): ArrayList<AdjustedPayment> {
    val paymentStatus = PaymentsManager.computePaymentStatus(
            orderAmount = orderAmount,
            mealsAmount = baseMealAmount,
            paymentUnits = this,
    )

    val availablePayments = toSupportedItems()
    val updatedItems = arrayListOf<AdjustedPayment>()

    when (paymentStatus) {
        // Only this branch stamps the status on every item. The other branches stamp it only on
        // the items they alter.
        PaymentStatus.NoPaymentStatus -> {
            availablePayments.forEach { item ->
                updatedItems.add(item.copy(validationStatus = paymentStatus))
            }
        }

        is PaymentStatus.NoMealPlansStatus -> {
            if (availablePayments.any { item ->
                        item.paymentMethod.hasActivePlan
                    }
            ) {
                // Has Meal Plans
                availablePayments.forEach { unit ->
                    // all meal plans should be retained, but be set to not enough balance
                    if (unit.paymentMethod.hasActivePlan) {
                        // Non-plan items pass through unchanged and keep no paymentStatus update.
                        updatedItems.add(unit.copy(isEnoughBalance = false, validationStatus = paymentStatus))
                    } else {
                        updatedItems.add(unit)
                    }
                }
            } else {
                // Has no Meal Plans -> append a sample plan to select
                val payment = CalcPaymentUnit(
                        paymentMethod = PaymentMethod.SampleFactory.createSample(),
                        paidAmount = 0.0,
                        canChangeAmount = false,
                )
                // The sample plan goes first with amount 0.0. canChangeAmount false becomes
                // canChange true on the checkout item.
                updatedItems.add(payment.toCheckoutItem().copy(validationStatus = paymentStatus))
                updatedItems.addAll(availablePayments)
            }
        }

        is PaymentStatus.NotEnoughMoneyStatus -> {
            availablePayments.forEachIndexed { index, item ->
                // last item should be retained, but with state of not enough balance
                if (index == availablePayments.size - 1) {
                    // Only the last available item is marked short. Earlier items are kept as
                    // they are.
                    updatedItems.add(item.copy(isEnoughBalance = false, validationStatus = paymentStatus))
                } else {
                    updatedItems.add(item)
                }
            }
        }

        is PaymentStatus.NotEnoughMealsStatus -> {
            availablePayments.forEach { item ->
                if (item.paymentMethod.hasActivePlan) {
                    // all meal plans should be retained, but with state of not enough balance
                    updatedItems.add(item.copy(isEnoughBalance = false, validationStatus = paymentStatus))
                } else {
                    updatedItems.add(item)
                }
            }
        }

        is PaymentStatus.OrderOverPayStatus -> {
            availablePayments.forEachIndexed { index, item ->
                // last item should be retained, but set to overpay status
                if (index == availablePayments.size - 1) {
                    // Only the last available item is marked as overpaid.
                    updatedItems.add(item.copy(isOverpay = true, validationStatus = paymentStatus))
                } else {
                    updatedItems.add(item)
                }
            }
        }

        is PaymentStatus.MealsOverPayStatus -> {
            availablePayments.forEach { item ->
                // all meal plans should be retained, but with state of overpay
                if (item.paymentMethod.hasActivePlan) {
                    // Every active plan is marked as overpaid, and money payments are left as they
                    // are.
                    updatedItems.add(item.copy(isOverpay = true, validationStatus = paymentStatus))
                } else {
                    updatedItems.add(item)
                }
            }
        }
    }

    return updatedItems
}
