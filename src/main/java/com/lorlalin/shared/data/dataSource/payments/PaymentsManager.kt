/*
 * Splits an order's meal count and money amount across payment units, then turns those units into
 * payment data. setPaymentMethods has to run first: it fills the method lists, the selected
 * loyalty method and the initialized flag that everything else reads. distributePayments puts
 * meal-plan units at the front, then hands the list to rebalancePayments. rebalancePayments trims
 * an overpayment through adjustUnitPayment, or raises one unit to cover a shortfall, and can
 * recurse into itself or into fillRemainingPayments, which adds units chosen by selectNextMethod.
 * buildPaymentUnits converts the final units through the companion's toPaymentUnits and adds a
 * points unit built from selectedItemIds and paidAmountsByItemId. selectedMethod and
 * maxAmountOverride feed maxPayableAmount, which caps every loyalty-card amount.
 */
package com.lorlalin.shared.data.dataSource.payments

import android.os.Parcelable
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.network.model.StackableType
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.util.roundToTwoDecimals
import com.lorlalin.shared.util.unboxOrZero
import googlepay.GooglePayResult
import kotlinx.parcelize.Parcelize

/**
 * appSettings decides whether split payment may add more methods, and it is consulted by the gift
 * card checks.
 */
class PaymentsManager(
    private val appSettings: AppSettings
) {
    /**
     * Pairs one payment method with the amount it covers. For meal-plan methods that amount is a
     * meal count, not money. Units from createMealPaymentUnits have canChangeAmount false, and
     * every other unit built here has it true. Being a data class, two units are equal when
     * method, amount and flag all match, and the rebalancing code relies on that equality to find
     * the unit it replaces.
     */
    @Parcelize
    data class CalcPaymentUnit(
        val paymentMethod: PaymentMethod,
        val paidAmount: Double,
        val canChangeAmount: Boolean
    ) : Parcelable {
        val isPayWithCash: Boolean get() = paymentMethod.paymentMethodType == PaymentMethodType.PayWithCash
        val isCredit: Boolean get() = paymentMethod.paymentMethodType == PaymentMethodType.Credit
        val isGiftCard: Boolean get() = paymentMethod.paymentMethodType == PaymentMethodType.GiftCard
        val isGooglePay: Boolean get() = paymentMethod.paymentMethodType == PaymentMethodType.GooglePay
        val isLoyaltyCard: Boolean get() = paymentMethod.paymentMethodType == PaymentMethodType.LoyaltyCard
        /**
         * A unit counts as paid off when its method has an active plan, so this is what marks a
         * meal-plan unit throughout the class.
         */
        val isPaidOff: Boolean get() = paymentMethod.hasActivePlan
    }

    /**
     * Holds setPaymentMethods' filtered list, without unassigned cards and with some empty gift
     * cards dropped. It is the pool that fillRemainingPayments and createMealPaymentUnits draw
     * from.
     */
    var availablePaymentMethods: List<PaymentMethod> = emptyList()

    /**
     * Unfiltered list as last passed to setPaymentMethods. It is read only by isPaymentEditable to
     * see whether any method is a default.
     */
    private var allPaymentMethods: List<PaymentMethod> = emptyList()

    /**
     * Points paid per client item id. Only ids in selectedItemIds are summed, and an id with no
     * entry counts as zero.
     */
    var paidAmountsByItemId: Map<String, Double> = emptyMap()

    /**
     * Set by setPaymentMethods to the first assigned loyalty card. It drives maxPayableAmount, the
     * points unit, remainingBalance and createSelectedMethodUnits, and null disables all four.
     */
    var selectedMethod: PaymentMethod? = null
    var hasGooglePay: Boolean = false
    /**
     * Becomes true only in setPaymentMethods. isPaymentEditable returns it.
     */
    var initialized: Boolean = false

    /**
     * Client item ids whose points are redeemed through the selected method.
     */
    var selectedItemIds: Set<String> = emptySet()

    /**
     * When set and returning non-null, its value replaces the selected method's balance as the cap
     * on loyalty-card amounts.
     */
    var maxAmountOverride: (() -> Double?)? = null

    /**
     * Parcelable snapshot of a payment calculation: meal count, money total, the units in use and
     * the table order.
     */
    @Parcelize
    data class CalcPaymentsData(
        val mealsAmount: Int,
        val totalAmount: Double,
        val usedPaymentUnits: List<CalcPaymentUnit>,
        val currentTableOrder: TableOrder?
    ) : Parcelable

    /**
     * Adds or removes one item id from the selection. If the selected method's program redeems
     * points on single items only, selecting an item first empties the set, so only the new id
     * remains. For example, {a, b} plus c gives {c}. Removing an id that is not present leaves the
     * set as it was.
     */
    fun updateSelectedItem(
        clientItemId: String,
        isSelected: Boolean
    ) {
        selectedItemIds = if (isSelected) {
            val paymentCardProgram = selectedMethod?.paymentCardProgram
            if (paymentCardProgram?.isSingleItemPointsRedemption == true) {
                // This assignment runs before the expression below reads selectedItemIds, so the
                // new id is added to the emptied set.
                selectedItemIds = emptySet()
            }
            selectedItemIds + clientItemId
        } else {
            selectedItemIds - clientItemId
        }
    }

    /**
     * remainingAmount is the number of meals still to pay and orderAmount is the money amount.
     * Meal-plan units are settled first, inserted, resized or removed, and the resulting list is
     * passed to rebalancePayments to settle the money side.
     */
    fun distributePayments(
        remainingAmount: Int,
        orderAmount: Double,
        alreadyUsedPaymentUnits: ArrayList<CalcPaymentUnit>,
        canChaneMainBeforePlanDeduction: Boolean,
        canAddMoreFromPrimeAmount: Boolean
    ): List<CalcPaymentUnit> {
        val canUseMainBeforePlanDeduction = canChaneMainBeforePlanDeduction

        val unitsAfterMeal: List<CalcPaymentUnit> = run {
            if (remainingAmount > 0) {
                // A new meal unit is added only when no existing unit belongs to an active plan.
                // Otherwise the existing meal units are resized below.
                val hasNoActivePlanUnit =
                    alreadyUsedPaymentUnits.isEmpty() || alreadyUsedPaymentUnits.none { it.paymentMethod.hasActivePlan }

                if (hasNoActivePlanUnit) {
                    // createMealPaymentUnits returns at most one unit. Adding it at index 0 keeps
                    // the meal unit at the head of the list. If no method has an active plan, the
                    // list stays unchanged.
                    val mealUnits = createMealPaymentUnits(remainingAmount)
                    if (mealUnits.isNotEmpty()) {
                        ArrayList(alreadyUsedPaymentUnits).apply { addAll(0, mealUnits) }
                    } else {
                        alreadyUsedPaymentUnits
                    }
                } else {
                    // Each meal unit whose count differs from the remaining meals gets the smaller
                    // of the remaining meals and its plan balance. For example, with 3 meals
                    // remaining and a balance of 2, a unit that covered 1 becomes 2. Other units
                    // are kept in their order.
                    val result = ArrayList<CalcPaymentUnit>(alreadyUsedPaymentUnits.size)

                    alreadyUsedPaymentUnits.forEach {
                        var unit: CalcPaymentUnit = it
                        if (it.paymentMethod.hasActivePlan) {
                            if (it.paidAmount != remainingAmount.toDouble()) {

                                if (remainingAmount == 0) {
                                    return@run alreadyUsedPaymentUnits.filterNot { it.paymentMethod.hasActivePlan }
                                }

                                unit = it.copy(
                                    paidAmount = minOf(
                                        remainingAmount.toDouble(),
                                        it.paymentMethod.balanceAmount
                                    )
                                )
                            }
                        }
                        result.add(unit)
                    }

                    result
                }
            } else {
                // With no meals left to pay, every meal-plan unit is dropped.
                alreadyUsedPaymentUnits.filterNot { it.isPaidOff }
            }
        }

        return rebalancePayments(
            orderAmount,
            unitsAfterMeal,
            canUseMainBeforePlanDeduction,
            canAddMoreFromPrimeAmount = canAddMoreFromPrimeAmount
        )
    }

    /**
     * Keeps, in order, only the units that can still absorb more money: a changeable non-meal gift
     * card paying less than its balance, any method with an inclining balance, or a changeable
     * loyalty card paying less than its balance and less than maxPayableAmount. For example, a
     * gift card with balance 10 paying 10 is left out, while one paying 6 is kept.
     */
    private fun filterAdjustablePayments(paymentUnits: List<CalcPaymentUnit>): MutableList<CalcPaymentUnit> {
        val result = mutableListOf<CalcPaymentUnit>()
        paymentUnits.forEach {
            val isPaidOff = it.isPaidOff
            val canChange = it.canChangeAmount
            val paidAmount = it.paidAmount.roundToTwoDecimals()
            val method = it.paymentMethod

            if ((isPaidOff.not() && it.isGiftCard && canChange && method.balanceAmount.roundToTwoDecimals() > paidAmount) ||
                isUnlimitedMethod(method) ||
                (it.isLoyaltyCard && canChange && method.balanceAmount.roundToTwoDecimals() > paidAmount && paidAmount < maxPayableAmount)
            ) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Makes the units add up to orderAmount. A non-positive order collapses the list, an overpaid
     * list is trimmed through adjustUnitPayment, an exact match is returned as is, and a shortfall
     * raises one target unit. The last two paths may call this method again with the updated list.
     */
    private fun rebalancePayments(
        orderAmount: Double,
        adjustedPaymentUnits: List<CalcPaymentUnit>,
        canChaneMainBeforePlanDeduction: Boolean,
        canAddMoreFromPrimeAmount: Boolean
    ): List<CalcPaymentUnit> {
        // For a zero or negative order, the first meal unit is kept alone. Failing that, the first
        // other unit is kept with amount 0.
        return if (orderAmount.roundToTwoDecimals() <= 0) {
            if (adjustedPaymentUnits.isNotEmpty()) {
                val firstPureMealUnit = adjustedPaymentUnits.firstOrNull { it.isPaidOff }
                val unit = adjustedPaymentUnits.firstOrNull { !it.isPaidOff }
                when {
                    firstPureMealUnit != null -> listOf(firstPureMealUnit)
                    unit != null -> listOf(unit.copy(paidAmount = 0.0))
                    else -> fillRemainingPayments(
                        orderAmount.roundToTwoDecimals(),
                        allowRndBalance = canChaneMainBeforePlanDeduction,
                        paymentMethods = availablePaymentMethods,
                        currentUnits = emptyList()
                    )
                }
            } else {
                // With no units at all, fillRemainingPayments receives a non-positive amount and
                // an empty list, so it returns at most one unit from the next method.
                fillRemainingPayments(
                    orderAmount.roundToTwoDecimals(),
                    allowRndBalance = canChaneMainBeforePlanDeduction,
                    paymentMethods = availablePaymentMethods,
                    currentUnits = emptyList()
                )
            }
        } else {
            val totalPaid = adjustedPaymentUnits.sumAmounts()

            when {
                // Overpaid case. For example, an order of 20 against units totalling 25 gives an
                // excess of 5.
                orderAmount.roundToTwoDecimals() < totalPaid.roundToTwoDecimals() -> {
                    val excess = (totalPaid - orderAmount).roundToTwoDecimals()

                    // True when a credit, Google Pay or cash unit is present. Without one, the
                    // excess comes off the first inclining-balance gift card, or else the last
                    // non-meal gift or loyalty unit. If neither exists, the list is returned
                    // untouched.
                    val isNonFlaggedUnits =
                        adjustedPaymentUnits.any { it.isCredit || it.isGooglePay || it.isPayWithCash }
                    if (!isNonFlaggedUnits) {
                        val unlimitedUnit =
                            adjustedPaymentUnits.firstOrNull { it.isGiftCard && isUnlimitedMethod(it.paymentMethod) }

                        if (unlimitedUnit != null) {
                            return adjustUnitPayment(
                                unit = unlimitedUnit,
                                orderAmount.roundToTwoDecimals(),
                                excess.roundToTwoDecimals(),
                                adjustedPaymentUnits,
                                canChaneMainBeforePlanDeduction,
                                canAddMoreFromPrimeAmount
                            )
                        }

                        val anySimpleUnit = adjustedPaymentUnits.lastOrNull {
                            (it.isGiftCard || it.isLoyaltyCard) && it.isPaidOff.not()
                        }
                        if (anySimpleUnit != null) {
                            return adjustUnitPayment(
                                unit = anySimpleUnit,
                                orderAmount.roundToTwoDecimals(),
                                excess.roundToTwoDecimals(),
                                adjustedPaymentUnits,
                                canChaneMainBeforePlanDeduction,
                                canAddMoreFromPrimeAmount
                            )
                        }

                        return adjustedPaymentUnits
                    }

                    // The first direct unit (credit, Google Pay or cash) absorbs the excess.
                    // first() cannot fail here because the check above found one.
                    val primaryUnit =
                        adjustedPaymentUnits.first { it.isCredit || it.isGooglePay || it.isPayWithCash }

                    adjustUnitPayment(
                        unit = primaryUnit,
                        orderAmount.roundToTwoDecimals(),
                        excess.roundToTwoDecimals(),
                        adjustedPaymentUnits,
                        canChaneMainBeforePlanDeduction,
                        canAddMoreFromPrimeAmount
                    )
                }

                orderAmount.roundToTwoDecimals() == totalPaid.roundToTwoDecimals() -> {
                    adjustedPaymentUnits
                }

                else -> {
                    // Underpaid case. The target is the first direct unit. If there is none, it is
                    // the first adjustable unit, and plan-flagged methods are skipped unless
                    // canChaneMainBeforePlanDeduction is true.
                    val methodPurchaseBuyItDue = adjustedPaymentUnits.firstOrNull {
                        it.isCredit || it.isGooglePay || it.isPayWithCash
                    }

                    val target = methodPurchaseBuyItDue ?: if (canChaneMainBeforePlanDeduction.not()) {
                        filterAdjustablePayments(adjustedPaymentUnits)
                            .firstOrNull { it.paymentMethod.isPlanFlagged.not() }
                    } else {
                        filterAdjustablePayments(adjustedPaymentUnits).firstOrNull()
                    }

                    if (target != null) {
                        val missing = (orderAmount - totalPaid).roundToTwoDecimals()
                        val unit = target
                        // A plan-flagged gift card is left as it is when nothing may be added
                        // beyond the prime amount, and then the list is returned unchanged.
                        if (canAddMoreFromPrimeAmount.not() && unit.isGiftCard && unit.paymentMethod.isPlanFlagged) {
                            adjustedPaymentUnits
                        } else {
                            // The missing money is added to the target and then capped by type.
                            // Direct methods take any amount, limited gift cards stop at their
                            // balance, and loyalty cards stop at the lower of balance and
                            // maxPayableAmount. For example, a loyalty card with balance 30, cap
                            // 15, paying 5 and missing 20 goes to min(15, min(30, 25)) = 15.
                            val newUnit = unit.copy(
                                paidAmount = (unit.paidAmount + missing).roundToTwoDecimals().let { newAmount ->
                                    when {
                                        unit.isGooglePay || unit.isCredit || unit.isPayWithCash -> newAmount
                                        unit.isGiftCard -> if (isUnlimitedMethod(unit.paymentMethod)) newAmount else minOf(
                                            unit.paymentMethod.balanceAmount,
                                            newAmount
                                        ).roundToTwoDecimals()

                                        unit.isLoyaltyCard -> {
                                            minOf(
                                                maxPayableAmount,
                                                minOf(
                                                    unit.paymentMethod.balanceAmount,
                                                    newAmount
                                                )
                                            ).roundToTwoDecimals()
                                        }

                                        else -> newAmount
                                    }.roundToTwoDecimals()
                                }
                            )
                            // The target is found by data-class equality, so any unit equal to it
                            // is also replaced.
                            val updatedUnits = adjustedPaymentUnits.map {
                                if (it == target) {
                                    newUnit
                                } else {
                                    it
                                }
                            }
                            // If a cap left the total short, the method recurses while some unit
                            // can still absorb money. Otherwise new methods are added only when
                            // adding beyond the prime amount is allowed and split payment is
                            // enabled.
                            if (updatedUnits.sumAmounts().roundToTwoDecimals() < orderAmount.roundToTwoDecimals()
                            ) {
                                val canChangeUnits = filterAdjustablePayments(updatedUnits)
                                if (canChangeUnits.isNotEmpty()) {
                                    rebalancePayments(
                                        orderAmount, updatedUnits, canChaneMainBeforePlanDeduction,
                                        canAddMoreFromPrimeAmount = canAddMoreFromPrimeAmount
                                    )
                                } else {
                                    if (canAddMoreFromPrimeAmount && appSettings.isSplitPaymentEnabled()) {
                                        fillRemainingPayments(
                                            orderAmount, canChaneMainBeforePlanDeduction,
                                            availablePaymentMethods, updatedUnits
                                        )
                                    } else {
                                        updatedUnits
                                    }
                                }
                            } else {
                                updatedUnits
                            }
                        }
                    } else {
                        // With no unit able to take the shortfall, new methods are added only when
                        // canAddMoreFromPrimeAmount is true.
                        if (canAddMoreFromPrimeAmount) {
                            fillRemainingPayments(
                                orderAmount,
                                allowRndBalance = canChaneMainBeforePlanDeduction,
                                paymentMethods = availablePaymentMethods,
                                currentUnits = adjustedPaymentUnits
                            )
                        } else {
                            adjustedPaymentUnits
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes difference from one unit. If the unit pays no more than the difference, it is
     * dropped and the rest is rebalanced, and that may refill a shortfall. For example, with an
     * order of 20 and units of gift 4 plus card 20, the difference is 4. Trimming the card gives
     * 16. Trimming the gift card instead removes it, leaving 20, which matches.
     */
    private fun adjustUnitPayment(
        unit: CalcPaymentUnit,
        totalAmount: Double,
        difference: Double,
        paymentUnits: List<CalcPaymentUnit>,
        canChaneMainBeforePlanDeduction: Boolean,
        canAddMoreFromPrimeAmount: Boolean
    ): List<CalcPaymentUnit> {
        // Same plan-flagged gift card guard as in rebalancePayments, so such a unit is never
        // trimmed here unless more may be added.
        if (canAddMoreFromPrimeAmount.not() && unit.isGiftCard && unit.paymentMethod.isPlanFlagged) {
            return paymentUnits
        }
        return if (unit.paidAmount.roundToTwoDecimals() <= difference.roundToTwoDecimals()) {
            val adjustedUnits = paymentUnits.filter { it != unit }
            rebalancePayments(
                totalAmount.roundToTwoDecimals(),
                adjustedUnits,
                canChaneMainBeforePlanDeduction,
                canAddMoreFromPrimeAmount = canAddMoreFromPrimeAmount
            )
        } else {
            // A loyalty unit above the cap is first clamped to maxPayableAmount, and the list is
            // rebalanced from there instead of subtracting the difference.
            if (unit.isLoyaltyCard && unit.paidAmount > maxPayableAmount) {
                val newList = paymentUnits.map {
                    if (it == unit) {
                        it.copy(paidAmount = maxPayableAmount)
                    } else {
                        it
                    }
                }
                return rebalancePayments(
                    totalAmount.roundToTwoDecimals(), newList, canChaneMainBeforePlanDeduction,
                    canAddMoreFromPrimeAmount = canAddMoreFromPrimeAmount
                )
            }
            paymentUnits.map {
                if (it == unit) {
                    it.copy(
                        paidAmount = (it.paidAmount - difference).roundToTwoDecimals()
                    )
                } else {
                    it
                }
            }
        }
    }

    /**
     * Adds units from new methods until currentUnits cover amount. Each pass adds one unit from
     * selectNextMethod. A further pass runs only when the total is still short and split payment
     * is enabled. The passes end because every method already used is excluded by needToRemove on
     * the next selection.
     */
    internal fun fillRemainingPayments(
        amount: Double,
        allowRndBalance: Boolean,
        paymentMethods: List<PaymentMethod>,
        currentUnits: List<CalcPaymentUnit>
    ): List<CalcPaymentUnit> {
        // For a non-positive amount, existing units are returned as they are. With none, a single
        // unit carrying that amount is created.
        return if (amount.roundToTwoDecimals() <= 0) {
            if (currentUnits.isNotEmpty()) {
                currentUnits
            } else {
                val nextMethod = selectNextMethod(allowRndBalance, paymentMethods, currentUnits)
                nextMethod?.let {
                    listOf(createPaymentUnit(amount, nextMethod, currentUnits))
                } ?: emptyList()
            }
        } else {
            val currentAmount = currentUnits.sumAmounts()
            // The amount is rounded here but the unit sum is not, so a sum with extra decimals
            // falls through to the branch below.
            if (amount.roundToTwoDecimals() == currentAmount) {
                currentUnits
            } else {
                val remainingAmount = (amount - currentAmount).roundToTwoDecimals()
                val nextMethod = selectNextMethod(allowRndBalance, paymentMethods, currentUnits)
                // newList refers to this same mutable list, so the unit added below is already
                // part of newList when its sum is checked.
                val updatedUnits = currentUnits.toMutableList()

                var newList: List<CalcPaymentUnit> = updatedUnits

                if (nextMethod != null) {
                    // Limited gift and loyalty units are capped at their balance. For example, an
                    // amount of 50 with a gift card balance of 20 adds a unit of 20, and the
                    // remaining 30 is left for the next pass.
                    updatedUnits.add(createPaymentUnit(remainingAmount, nextMethod, updatedUnits))

                    if (newList.sumAmounts() < amount.roundToTwoDecimals() && appSettings.isSplitPaymentEnabled()) {
                        newList = fillRemainingPayments(amount, allowRndBalance, paymentMethods, newList)
                    }
                }
                newList
            }
        }
    }

    /**
     * A method counts as unlimited exactly when its isIncliningBalance flag is set. Such gift
     * cards are never capped at their balance.
     */
    private fun isUnlimitedMethod(paymentMethod: PaymentMethod): Boolean {
        appSettings.showGiftCardsOnPayment()
        return paymentMethod.isIncliningBalance
    }

    /**
     * Picks the method for the next unit, or null. Meal-plan methods and methods already used are
     * removed first. Gift cards survive only with a positive balance and a non-declining flag, or
     * with an inclining balance, and plan-flagged ones are dropped unless allowRndBalance is true.
     * Stacking rules then apply, and the final choice follows a fixed priority. Loyalty cards are
     * never returned.
     */
    private fun selectNextMethod(
        allowRndBalance: Boolean,
        paymentMethods: List<PaymentMethod>,
        currentUnits: List<CalcPaymentUnit>
    ): PaymentMethod? {
        // Cash, credit, Google Pay and loyalty are limited to one unit per type. Gift cards are
        // matched on both cardId and plan id, so the same card under another plan can still be
        // chosen.
        fun needToRemove(method: PaymentMethod): Boolean {
            return if (method.isPayWithCash) {
                currentUnits.any { it.isPayWithCash }
            } else if (method.isCredit) {
                currentUnits.any { it.isCredit }
            } else if (method.isGooglePay) {
                currentUnits.any { it.isGooglePay }
            } else if (method.isLoyaltyCard) {
                currentUnits.any { it.isLoyaltyCard }
            } else if (method.isGiftCard) {
                currentUnits.any { paymentUnit ->
                    paymentUnit.isGiftCard && paymentUnit.paymentMethod.cardId == method.cardId &&
                            paymentUnit.paymentMethod.plan?.id == method.plan?.id
                }
            } else false
        }
        // Only gift cards can pass this check, so the methods list holds gift cards alone.
        fun needToKeep(method: PaymentMethod): Boolean {
            if (method.isGiftCard) {
                if (method.balanceAmount.roundToTwoDecimals() > 0) {
                    appSettings.showGiftCardsOnPayment()
                    if (method.isGiftCardNonDeclining) {
                        return true
                    }
                }
                return isUnlimitedMethod(method)
            }
            return false
        }
        val candidates = paymentMethods
            .filterNot { it.hasActivePlan }
            .filterNot(::needToRemove)
        val methods = candidates
            .filter(::needToKeep)
            .filterNot {
                if (it.isPlanFlagged) {
                    !allowRndBalance
                } else {
                    false
                }
            }

        // Gift cards of the given methods that are already used by a payment unit
        val usedGiftCards = paymentMethods.filter { method ->
            method.isGiftCard && currentUnits.any { paymentUnit ->
                paymentUnit.isGiftCard && paymentUnit.paymentMethod.cardId == method.cardId &&
                        paymentUnit.paymentMethod.plan?.id == method.plan?.id
            }
        }

        // A OnePerProgram candidate is dropped when a used gift card shares its program id, and a
        // OnePerPlan candidate when one shares its plan id. A null id disables that check.
        return methods
            .filterNot {
                val type = it.stackableType
                val balance = it.balance
                if (type == StackableType.OnePerProgram) {
                    val wallet = balance?.plan?.programId
                    if (wallet != null) {
                        return@filterNot usedGiftCards.any { usedMethod ->
                            usedMethod.balance?.plan?.programId == wallet
                        }
                    }
                }

                if (it.stackableType == StackableType.OnePerPlan) {
                    val plan = balance?.plan?.id
                    if (plan != null) {
                        return@filterNot usedGiftCards.any { usedMethod ->
                            usedMethod.balance?.plan?.id == plan
                        }
                    }
                }
                false
            }
            .filterNot {
                val result = usedGiftCards.isNotEmpty() &&
                        usedGiftCards.any { usedMethod ->
                            if (usedMethod.stackableType == StackableType.OnePerProgram) {
                                val wallet = usedMethod.balance?.plan?.programId
                                if (wallet != null) {
                                    it.balance?.plan?.programId == wallet
                                } else {
                                    false
                                }
                            } else if (usedMethod.stackableType == StackableType.OnePerPlan) {
                                val plan = usedMethod.balance?.plan?.id
                                if (plan != null) {
                                    it.balance?.plan?.id == plan
                                } else {
                                    false
                                }
                            } else {
                                false
                            }
                        }
                result
            }.let { methods ->

                val credits = candidates.filter { it.isCredit }
                val googlePays = candidates.filter { it.isGooglePay }
                val cashPayments = candidates.filter { it.isPayWithCash }
                val merged = mutableListOf<PaymentMethod>().apply {
                    addAll(methods)
                    addAll(credits)
                    addAll(googlePays)
                    addAll(cashPayments)
                }

                // Priority order: any remaining gift card, then a default Google Pay or credit
                // method, then any credit, Google Pay and finally cash.
                merged.firstOrNull { it.isGiftCard }
                    ?: merged
                        .firstOrNull {
                            (it.paymentMethodType == PaymentMethodType.GooglePay || it.paymentMethodType == PaymentMethodType.Credit) &&
                                    it.isDefault
                        }
                    ?: merged.firstOrNull { it.isCredit }
                    ?: merged.firstOrNull { it.isGooglePay }
                    ?: merged.firstOrNull { it.isPayWithCash }
            }
    }

    /**
     * Builds a changeable unit for amount, rounded to two decimals. Gift and loyalty cards are
     * capped at their balance, and inclining-balance methods use Double.MAX_VALUE, so any amount
     * fits. For example, 12 against a balance of 8 gives 8.
     */
    fun createPaymentUnit(
        amount: Double,
        paymentMethod: PaymentMethod,
        alreadyUsedPaymentUnits: List<CalcPaymentUnit>
    ): CalcPaymentUnit {
        return if (paymentMethod.paymentMethodType == PaymentMethodType.GiftCard
            || paymentMethod.paymentMethodType == PaymentMethodType.LoyaltyCard
        ) {
            val balance = if (isUnlimitedMethod(paymentMethod)) {
                Double.MAX_VALUE
            } else {
                paymentMethod.balanceAmount
            }
            if (amount.roundToTwoDecimals() <= balance.roundToTwoDecimals()) {
                CalcPaymentUnit(paymentMethod, amount.roundToTwoDecimals(), true)
            } else {
                CalcPaymentUnit(paymentMethod, balance.roundToTwoDecimals(), true)
            }
        } else {
            CalcPaymentUnit(paymentMethod, amount.roundToTwoDecimals(), true)
        }
    }

    /**
     * The cap on loyalty-card amounts: the override if it yields a value, else the selected
     * method's rounded balance, else Double.MAX_VALUE, which means no cap.
     */
    val maxPayableAmount: Double
        get() {
            val override = maxAmountOverride?.invoke()
            if (override != null) return override
            return selectedMethod?.balanceAmount?.roundToTwoDecimals() ?: Double.MAX_VALUE
        }

    /**
     * When no method is marked default, this returns initialized. When one is, it returns
     * initialized only if exactly one method is available and it is cash, and false in every other
     * case.
     */
    val isPaymentEditable: Boolean
        get() {
            val hasNoDefault = allPaymentMethods.none { it.isDefault }
            if (!hasNoDefault) {
                if (getAvailablePaymentMethods().size != 1) {
                    return false
                }
                val method = getAvailablePaymentMethods().firstOrNull()
                if (method == null || !method.isPayWithCash) {
                    return false
                }
            }
            return initialized
        }

    /**
     * Converts calculation units into payment data and appends a points unit for the selected
     * items. If no money is paid and allowRndBalance is true, the points unit is sent alone. The
     * result then passes through filterUnnecessaryPayments with the same allowRndBalance.
     */
    fun buildPaymentUnits(
        paymentUnits: ArrayList<CalcPaymentUnit>,
        googlePayResult: GooglePayResult?,
        verificationId: String?,
        allowRndBalance: Boolean
    ): ArrayList<PaymentData.PaymentUnit> {
        val list = ArrayList<PaymentData.PaymentUnit>()
        val paymentUnitsList = toPaymentUnits(paymentUnits, googlePayResult, verificationId)
        val paidAmount = paymentUnitsList.sumOf { it.paidAmount }
        val pointsUnit = buildSelectedMethodUnit()
        if (pointsUnit != null && pointsUnit.pointsAmount != null && pointsUnit.pointsAmount!!.roundToTwoDecimals() > 0) {
            if (paidAmount.roundToTwoDecimals() == 0.0 && allowRndBalance) {
                list.add(pointsUnit)
            } else {
                list.addAll(paymentUnitsList)
                list.add(pointsUnit)
            }
        } else {
            list.addAll(paymentUnitsList)
        }
        return ArrayList(filterUnnecessaryPayments(list, allowRndBalance))
    }

    /**
     * Stores the methods and derives the state the rest of the class reads. Unassigned cards are
     * removed, and a gift card with zero or negative balance is kept only when it is not flagged
     * non-declining. Sets initialized, picks the first assigned loyalty card as selectedMethod and
     * records whether Google Pay exists.
     */
    fun setPaymentMethods(
        paymentMethods: List<PaymentMethod>
    ) {
        allPaymentMethods = paymentMethods

        availablePaymentMethods = paymentMethods
            .filter { it.isUnassignedCard.not() }
            .filter {
                if (it.paymentMethodType == PaymentMethodType.GiftCard && it.balanceAmount <= 0.0) {
                    appSettings.showGiftCardsOnPayment()
                    !it.isGiftCardNonDeclining
                } else {
                    true
                }
            }

        initialized = true

        selectedMethod = paymentMethods.firstOrNull {
            it.isUnassignedCard.not() && it.paymentMethodType == PaymentMethodType.LoyaltyCard
        }

        hasGooglePay = paymentMethods.any { it.paymentMethodType == PaymentMethodType.GooglePay }
    }

    @JvmName("availablePaymentMethodsCopy") // the property's getter holds the plain JVM name
    fun getAvailablePaymentMethods(): List<PaymentMethod> = availablePaymentMethods.toList()

    /**
     * Returns one unit from the selected method covering the lesser of the order and its balance.
     * For example, an order of 40 with a balance of 25 gives 25. A zero order gives a unit of 0,
     * while a negative order or no selected method gives an empty list.
     */
    fun createSelectedMethodUnits(
        orderAmount: Double
    ): List<CalcPaymentUnit> {
        if (orderAmount.roundToTwoDecimals() < 0) {
            return emptyList()
        }

        val method = selectedMethod ?: return emptyList()
        val amount = minOf(orderAmount.roundToTwoDecimals(), method.balanceAmount)
        return listOf(CalcPaymentUnit(method, amount, true))
    }

    /**
     * Uses the first available method with an active plan. Its amount is the meal count capped at
     * the plan balance, so 3 meals with a balance of 5 gives 3.0 and with a balance of 2 gives
     * 2.0. The unit is marked unchangeable. No meals or no plan method gives an empty list.
     */
    fun createMealPaymentUnits(
        mealsAmount: Int
    ): List<CalcPaymentUnit> {
        if (mealsAmount <= 0) {
            return emptyList()
        }

        val method = availablePaymentMethods.firstOrNull { it.hasActivePlan } ?: return emptyList()

        val balance = method.balanceAmount
        val amount = if (mealsAmount <= balance) {
            mealsAmount.toDouble()
        } else {
            balance
        }

        return listOf(CalcPaymentUnit(method, amount, false))
    }

    private fun sumSelectedPaidAmounts(): Double {
        return selectedItemIds.sumOf { paidAmountsByItemId[it].unboxOrZero() }
    }

    /**
     * Returns null without a selected method or when the selected items carry no points. The unit
     * pays 0 money, carries the points total and is identified by the card id.
     */
    private fun buildSelectedMethodUnit(): PaymentData.PaymentUnit? {
        val method = selectedMethod ?: return null
        val pointsAmount = sumSelectedPaidAmounts()

        if (pointsAmount <= 0) return null

        return PaymentData.PaymentUnit(
            type = method.paymentMethodType,
            paidAmount = 0.toDouble(),
            externalPaymentId = method.cardId.toString(),
            pointsAmount = pointsAmount
        )
    }

    /**
     * Points still available on the selected method, or null when there is none.
     */
    val remainingBalance: Double? get() = selectedMethod?.balance?.totalAvailableAmountInPoints

    companion object PaymentUtils {
        /**
         * The five payment types ordered from loyalty card to cash.
         */
        val paymentTypeOrder = arrayOf(
            PaymentMethodType.LoyaltyCard,
            PaymentMethodType.GiftCard,
            PaymentMethodType.GooglePay,
            PaymentMethodType.Credit,
            PaymentMethodType.PayWithCash,
        )

        /**
         * Counts meals across both item shapes by adding the quantity of items whose price is
         * eligible for the meal plan. Other Parcelable types are ignored, a null list gives 0, and
         * a null quantity adds nothing.
         */
        fun countPaidMeals(orderItems: List<Parcelable>?): Int {
            var mealCount = 0
            orderItems?.forEach { orderItem ->
                if (orderItem is SharedOrderItem) {
                    val isPaidMeal = orderItem.orderedItem.priceReference?.isEligibleForMealPlanFlag ?: false
                    if (isPaidMeal) {
                        mealCount += orderItem.quantity
                    }
                } else if (orderItem is OrderMenuItemResponse) {
                    val isPaidMeal = orderItem.price?.isEligibleForMealPlanFlag ?: false
                    if (isPaidMeal) mealCount += orderItem.orderItemQuantity ?: 0
                }
            }
            return mealCount
        }

        /**
         * Drops credit and Google Pay units whose amount rounds to 0. They are kept only when a
         * loyalty unit carries points with zero money and allowRndBalance is exactly false. A null
         * allowRndBalance, as passed by toPaymentUnits, always filters. Lists of one or no unit
         * are returned as they are.
         */
        fun filterUnnecessaryPayments(
            payments: ArrayList<PaymentData.PaymentUnit>,
            allowRndBalance: Boolean?,
        ): List<PaymentData.PaymentUnit> {

            if (payments.isEmpty() || payments.size < 2) return payments

            val loyaltyUnit = payments.firstOrNull { it.type == PaymentMethodType.LoyaltyCard }
            val noEarnedPoints = loyaltyUnit?.let {
                val pointsAmount = it.pointsAmount
                it.paidAmount.roundToTwoDecimals() == 0.0 && pointsAmount != null && pointsAmount > 0
            }

            val creditWithZeroAmount: (PaymentData.PaymentUnit) -> Boolean = {
                (it.type == PaymentMethodType.Credit || it.type == PaymentMethodType.GooglePay) && it.paidAmount.roundToTwoDecimals() == 0.0
            }

            return if (noEarnedPoints == true && allowRndBalance == false) {
                payments
            } else {
                payments.filterNot(creditWithZeroAmount)
            }
        }

        /**
         * Maps each unit to payment data with its amount rounded. Credit carries a verification
         * result when version is not blank, gift cards carry their plan id and tax exemption, and
         * Google Pay carries the token and network but no external id. Loyalty and cash units
         * carry only type and amount, plus the card id for loyalty.
         */
        fun toPaymentUnits(
            paymentUnits: List<CalcPaymentUnit>,
            googlePayResult: GooglePayResult?,
            version: String?
        ): ArrayList<PaymentData.PaymentUnit> {
            // Skips the default unassigned cards
            val filteredPaymentUnits = ArrayList<CalcPaymentUnit>()
            paymentUnits.forEach { unit ->
                val paymentMethod = unit.paymentMethod
                // A unit is left out only when its method is unassigned and its card type equals
                // "Unknown" ignoring case.
                if (!(paymentMethod.isUnassignedCard && "Unknown".equals(paymentMethod.cardType, ignoreCase = true))) {
                    filteredPaymentUnits.add(unit)
                }
            }

            val result = filteredPaymentUnits.map {
                val paymentMethod = it.paymentMethod
                val paymentType = paymentMethod.paymentMethodType
                val paidAmount = it.paidAmount
                val methodId = paymentMethod.cardId
                when (paymentType) {
                    PaymentMethodType.Credit -> {
                        val result = if (version.isNullOrBlank().not()) {
                            PaymentData.ExternalPaymentObjectUnit.VerificationCardResult(version!!)
                        } else {
                            null
                        }
                        PaymentData.PaymentUnit(paymentType, paidAmount.roundToTwoDecimals(), externalPaymentId = methodId.toString(), externalPaymentObject = result)
                    }

                    PaymentMethodType.GiftCard -> {
                        val result = paymentMethod.balance?.plan?.let {
                            PaymentData.ExternalPaymentObjectUnit.Custom(
                                planId = it.id,
                                taxExempt = it.taxExempt,
                            )
                        }
                        PaymentData.PaymentUnit(paymentType, paidAmount.roundToTwoDecimals(), externalPaymentId = methodId.toString(), externalPaymentObject = result)
                    }

                    PaymentMethodType.LoyaltyCard -> {
                        PaymentData.PaymentUnit(paymentType, paidAmount.roundToTwoDecimals(), externalPaymentId = methodId.toString())
                    }

                    PaymentMethodType.GooglePay -> {
                        val result = googlePayResult?.let { googlePaymentResult ->
                            PaymentData.ExternalPaymentObjectUnit.GooglePay(googlePaymentResult.paymentToken)
                        }
                        PaymentData.PaymentUnit(paymentType, paidAmount.roundToTwoDecimals(), externalPaymentObject = result, paymentNetwork = googlePayResult?.pspName)
                    }

                    PaymentMethodType.PayWithCash -> PaymentData.PaymentUnit(paymentType, paidAmount.roundToTwoDecimals())

                    else -> PaymentData.PaymentUnit(paymentType, paidAmount.roundToTwoDecimals())
                }
            }
            // A null allowRndBalance makes this filtering pass drop every zero credit or Google
            // Pay unit.
            return ArrayList(filterUnnecessaryPayments(ArrayList(result), null))
        }

        // Returns false when the flagged methods and the main balance are unchanged, true otherwise
        fun arePaymentsEquivalent(
            used: ArrayList<CalcPaymentUnit>,
            actual: ArrayList<CalcPaymentUnit>,
            canChangeMainBeforePlanDeduction: Boolean
        ): Boolean {
            fun List<CalcPaymentUnit>.getMethodsFlagged(): List<CalcPaymentUnit> {
                return this.filter { it.paymentMethod.isPlanFlagged }
            }

            val usedMethodsFlagged = used.getMethodsFlagged()
            val actualMethodsFlagged = actual.getMethodsFlagged()

            var shouldCheckMainBalanceEqual = false

            // The loyalty unit is compared only when canChangeMainBeforePlanDeduction is true. A
            // unit present on one side only, or a different amount, counts as a change. For
            // example, 5 in used against 7 in actual does.
            if (canChangeMainBeforePlanDeduction) {
                val usedMainBalance = used.find { it.isLoyaltyCard }
                val actualMainBalance = actual.find { it.isLoyaltyCard }

                if (usedMainBalance == null && actualMainBalance != null ||
                    usedMainBalance != null && actualMainBalance == null ||
                    usedMainBalance?.paidAmount.unboxOrZero() != actualMainBalance?.paidAmount.unboxOrZero()
                ) {
                    shouldCheckMainBalanceEqual = true
                }
            }

            // Flagged units are looked up in `actual` by displayKey and compared as whole units,
            // so a changed paid amount also counts as a difference.
            val areMealMethodsEquivalent = if (usedMethodsFlagged.size != actualMethodsFlagged.size) {
                false
            } else {
                // Matching counts are not enough: each flagged unit from used must have an equal
                // unit in actual, found by displayKey. With no flagged units on either side, they
                // count as matching.
                if (usedMethodsFlagged.isNotEmpty()) {
                    var equivalent = true

                    for (usedMethod in usedMethodsFlagged) {
                        val first = actual.find { it.paymentMethod.displayKey == usedMethod.paymentMethod.displayKey }
                        if (first != usedMethod) {
                            equivalent = false
                            break
                        }
                    }

                    equivalent
                } else {
                    true
                }
            }

            // false results only when the flagged units match and no loyalty change was found.
            // Every other combination yields true.
            if (areMealMethodsEquivalent) {
                val meetBalanceEqualRequirement = shouldCheckMainBalanceEqual == false
                if (meetBalanceEqualRequirement) {
                    return false
                }
            }

            return true
        }

        /**
         * Meal-plan units add their amount, truncated to Int, to the meals paid, and all other
         * units add rounded money. The order of the checks decides the status: missing meal plan,
         * too few meals, too little money, too many meals, then too much money. For example, 2
         * meals against a plan unit of 3, with money settled, gives MealsOverPayStatus with
         * outstandingMeals 1.
         */
        fun computePaymentStatus(
            orderAmount: Double,
            mealsAmount: Int,
            paymentUnits: List<CalcPaymentUnit>
        ): PaymentStatus {

            var paidMoney = 0.0
            var paidMeals = 0

            paymentUnits.forEach {
                if (it.paymentMethod.hasActivePlan) {
                    paidMeals += it.paidAmount.toInt()
                } else {
                    paidMoney += it.paidAmount.roundToTwoDecimals()
                }
            }

            return when {
                mealsAmount > 0 && paymentUnits.none {
                    // A meal unit from an unassigned card of type "Unknown" does not count as a
                    // meal plan here.
                    it.isPaidOff && !(it.paymentMethod.isUnassignedCard && "Unknown".equals(it.paymentMethod.cardType, ignoreCase = true))
                } -> PaymentStatus.NoMealPlansStatus(mealsAmount)

                mealsAmount > 0 && paidMeals < mealsAmount ->
                    PaymentStatus.NotEnoughMealsStatus(
                        totalMeals = mealsAmount,
                        paidMeals = paidMeals,
                        outstandingMeals = mealsAmount - paidMeals
                    )

                orderAmount.roundToTwoDecimals() > 0 && paidMoney.roundToTwoDecimals() < orderAmount.roundToTwoDecimals() -> PaymentStatus.NotEnoughMoneyStatus(
                    totalAmount = orderAmount.roundToTwoDecimals(),
                    paidAmount = paidMoney.roundToTwoDecimals(),
                    outstandingAmount = (orderAmount - paidMoney).roundToTwoDecimals()
                )

                // Matches when at least one meal is ordered and more meals are paid than ordered.
                mealsAmount in 1 until paidMeals -> PaymentStatus.MealsOverPayStatus(
                    totalMeals = mealsAmount,
                    paidMeals = paidMeals,
                    outstandingMeals = paidMeals - mealsAmount
                )

                orderAmount.roundToTwoDecimals() > 0 && paidMoney.roundToTwoDecimals() > orderAmount.roundToTwoDecimals() -> PaymentStatus.OrderOverPayStatus(
                    totalAmount = orderAmount.roundToTwoDecimals(),
                    paidAmount = paidMoney.roundToTwoDecimals(),
                    overPayAmount = (paidMoney - orderAmount).roundToTwoDecimals()
                )

                else -> PaymentStatus.NoPaymentStatus
            }
        }
    }

    /**
     * Results of computePaymentStatus. NoPaymentStatus is returned when nothing is short or
     * overpaid, and also when the order is zero with no meals.
     */
    sealed class PaymentStatus {
        object NoPaymentStatus : PaymentStatus()

        data class NoMealPlansStatus(
            val totalMeals: Int
        ) : PaymentStatus()

        data class MealsOverPayStatus(
            val totalMeals: Int,
            val paidMeals: Int,
            val outstandingMeals: Int
        ) : PaymentStatus()

        data class NotEnoughMealsStatus(
            val totalMeals: Int,
            val paidMeals: Int,
            val outstandingMeals: Int
        ) : PaymentStatus()

        data class NotEnoughMoneyStatus(
            val totalAmount: Double,
            val paidAmount: Double,
            val outstandingAmount: Double
        ) : PaymentStatus()

        data class OrderOverPayStatus(
            val totalAmount: Double,
            val paidAmount: Double,
            val overPayAmount: Double
        ) : PaymentStatus()
    }
}
