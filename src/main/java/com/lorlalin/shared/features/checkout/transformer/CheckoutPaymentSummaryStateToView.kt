/*
 * Turns checkout store state into the payment summary view state, or null when there is no state.
 * Money values come from the table check and the summary, and each is formatted through
 * AmountFactory with the transformer's number formatter; texts and card details come from the same
 * injected transformer. Optional charges are left null unless positive, while subtotal, taxes,
 * paid amount and discounts fall back to zero. Three location settings chosen by order type give
 * the default tips. No state is kept between calls apart from the injected transformer.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.data.ui.AmountFactory
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.SettingName
import com.lorlalin.shared.data.ui.LocationDefaultTip
import com.lorlalin.shared.features.checkout.CheckoutContract
import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary
import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary.CheckoutPaymentSummaryViewState.DiscountItem
import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary.CheckoutPaymentSummaryViewState.TaxItem
import com.lorlalin.shared.util.unboxOrZero

@Suppress("FunctionName")
class CheckoutPaymentSummaryStateToView(
    private val transformer: CheckoutPaymentSummaryViewTransformer
) : (CheckoutContract.CheckoutState?) -> CheckoutPaymentSummary.CheckoutPaymentSummaryViewState? {
    override fun invoke(
        input: CheckoutContract.CheckoutState?
    ): CheckoutPaymentSummary.CheckoutPaymentSummaryViewState? {
        // A null state gives a null view state, not an empty summary.
        if (input == null) return null

        val state = input
        val tableCheck = state.summary.tableCheck

        // A negative subtotal is shown as zero
        val subtotalAmount =
            AmountFactory.createMoneyAmount(
                tableCheck?.subtotalAmount.unboxOrZero().takeIf { it >= 0 }.unboxOrZero(),
                transformer.numberFormatter,
                null
            )

        // A missing table check or tax list gives an empty tax list; each tax record becomes
        // exactly one TaxItem.
        val tableCheckTaxes = tableCheck?.tableCheckTaxes ?: emptyList()
        val list = ArrayList<TaxItem>(tableCheckTaxes.size)
        for (rec in tableCheckTaxes) {
            // A tax without a name gets the generic tax label, and a null amount is shown as zero.
            val tn = rec.taxName ?: transformer.resources.getString(R.string.mgn_checkout_tax_label)
            val taxAmount = AmountFactory.createMoneyAmount(rec.amount.unboxOrZero(), transformer.numberFormatter, null)
            list.add(TaxItem(tn, taxAmount))
        }

        // The service charge is null unless strictly positive, so a value of 0 or a missing table
        // check both give null.
        val serviceChargeAmount = tableCheck?.serviceChargeAmount
            ?.takeIf { it > 0 }
            ?.let {
                AmountFactory
                    .createMoneyAmount(it, transformer.numberFormatter, null)
            }

        // Same rule as the service charge: the deposit is null unless greater than zero.
        val depositChargeAmount = tableCheck?.depositChargeAmount
            ?.takeIf { it > 0 }
            ?.let {
                AmountFactory
                    .createMoneyAmount(
                        it,
                        transformer.numberFormatter,
                        null
                    )
            }

        // Tips already paid are null unless greater than zero.
        val tipAmount = tableCheck?.tipsAmount
            ?.takeIf { it > 0 }
            ?.let {
                AmountFactory
                    .createMoneyAmount(
                        it,
                        transformer.numberFormatter,
                        null
                    )
            }
        val ecoFeeDetails = state.summary.tableOrder?.ecoFeeDetails

        val loading = state.summary.needRefresh
        // Tipping is disabled while a refresh is pending, even if the summary allows tips.
        val tipsEnabled =
            state.summary.tipsEnabled && !loading
        val tipsSplittable = state.summary.tipsSplittable

        val totalAmount = AmountFactory.createMoneyAmount(state.summary.amountDue, transformer.numberFormatter, null)

        val pointsAmount = AmountFactory.createPointsAmount(state.summary.mealsAmount, transformer.resources)

        val xdAmount = AmountFactory.createDefaultMoneyAmount(state.loyaltyRedemptionState.paidAmount, transformer.numberFormatter)
        val showLoyaltyCheckBox = state.loyaltyRedemptionState.isChecked

        val tipValue = state.summary.tipValue

        // Each discount keeps its name as given, and a null value is shown as zero.
        val discountAmounts = tableCheck?.discounts ?: emptyList()
        val discounts = ArrayList<DiscountItem>(discountAmounts.size)
        for (rec in discountAmounts) {
            val amount = AmountFactory.createDefaultMoneyAmount(rec.value.unboxOrZero(), transformer.numberFormatter)
            discounts.add(DiscountItem(rec.name, amount))
        }

        // Default tips need both location state and a location; otherwise they are null.
        val defaultTips = state.locationState?.let { locationState ->
            locationState.location?.let { location ->
                val tipNames = when (locationState.orderType) {
                    // The order type picks three setting names; any type not listed here,
                    // including null, uses the pick-up settings.
                    OrderType.DeliveryOrder -> listOf(SettingName.DeliveryTip1, SettingName.DeliveryTip2, SettingName.DeliveryTip3)
                    OrderType.InRestaurantTableOrder -> listOf(SettingName.InRestaurantTip1, SettingName.InRestaurantTip2, SettingName.InRestaurantTip3)
                    OrderType.InRestaurantQuickOrder -> listOf(SettingName.QuickOrderTip1, SettingName.QuickOrderTip2, SettingName.QuickOrderTip3)
                    else -> listOf(SettingName.PickUpTip1, SettingName.PickUpTip2, SettingName.PickUpTip3)
                }

                val tip1Value =
                    location.findSettingValue(tipNames[0], null)?.toIntOrNull()
                val tip2Value =
                    location.findSettingValue(tipNames[1], null)?.toIntOrNull()
                val tip3Value =
                    location.findSettingValue(tipNames[2], null)?.toIntOrNull()

                // All three settings must parse as integers. For example, "10", "15" and "abc"
                // give null instead of a partial LocationDefaultTip.
                tip1Value?.let { t1 -> tip2Value?.let { t2 -> tip3Value?.let { t3 -> LocationDefaultTip(t1, t2, t3) } } }
            }
        }
        // Unlike the paid tips above, the tips charge is formatted whenever present, even when it
        // is zero.
        val splitTips = tableCheck?.tipsChargeAmount
            ?.let { AmountFactory.createMoneyAmount(it, transformer.numberFormatter, null) }
        val predefinedTips = state.summary.predefinedTipSectionIndex

        val amountToPay = AmountFactory.createMoneyAmount(state.summary.outAmount, transformer.numberFormatter, null)
        // A missing paid amount or table check shows zero paid.
        val paidValue = AmountFactory.createMoneyAmount(tableCheck?.paidAmount.unboxOrZero(), transformer.numberFormatter, null)
        val paymentList = tableCheck?.checkPayments
        // Gives null when there is no table check or no payment list. Only payments whose
        // isProcessed is true are kept, and each one can expand into several card entries through
        // cardSettings.
        val previousPayments = tableCheck?.let {
            paymentList?.filter { it.isProcessed == true }
                ?.flatMap { rec ->
                    transformer.cardSettings.toCardInfoList(rec)
                }
        }

        val couponCode = state.promoCode

        // The order type passed to the view is null when there is no location state.
        return CheckoutPaymentSummary.CheckoutPaymentSummaryViewState(
            subtotal = subtotalAmount,
            taxes = list,
            total = totalAmount,
            meals = pointsAmount,
            redeemedAmount = xdAmount,
            isRedeemed = showLoyaltyCheckBox,
            needRefresh = loading,
            serviceChange = serviceChargeAmount,
            depositChange = depositChargeAmount,
            dineInPaidTips = tipAmount,
            discounts = discounts,
            canTip = tipsEnabled,
            canSplitTip = tipsSplittable,
            tip = tipValue,
            restaurantTip = defaultTips,
            chargeTip = splitTips,
            predefinedTipSectionIndex = predefinedTips,
            outAmount = amountToPay,
            paidAmount = paidValue,
            checkPayments = previousPayments,
            promoCode = couponCode,
            ecoFeeItems = ecoFeeDetails,
            orderType = state.locationState?.orderType,
            showScanCode = state.showScanCode
        )
    }
}
