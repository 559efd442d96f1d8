/*
 * Turns a list of payment methods into display rows for a payment picker. buildItems drops
 * unassigned cards, groups the rest by type and orders the groups with
 * PaymentMethodTypeComparator, which reads this class's sortOrder. It then builds one
 * PaymentMethodItem per method with a label, an icon and an optional subtitle, and keeps only the
 * first row for each displayKey. Gift and loyalty cards go through buildCardItem, which uses
 * describeBalance for the balance text. The selectable flag given at construction is copied onto
 * every row, and a row is selected when its displayKey is in selectedIds.
 */
package com.lorlalin.shared.features.payments

import android.annotation.SuppressLint
import android.content.Context
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.isToday
import com.lorlalin.shared.features.payments.PaymentMethodItem
import org.joda.time.DateTime
import kotlin.math.roundToInt

interface PaymentMethodListBuilder {

    fun buildItems(paymentMethods: List<PaymentMethod>, selectedIds: Set<String>): ArrayList<PaymentMethodItem>

    class PaymentMethodListBuilderImpl(
        private val balanceCalculator: PaymentMethodIconMapper,
        private val moneyFormatter: NumberFormatter,
        private val settings: AppSettings,
        private val selectable: Boolean,
        context: Context
    ) : PaymentMethodListBuilder {

        private val appContext = context.applicationContext
        private val resources = context.resources

        // Position in this list sets the group order. It is public because the comparator reads
        // it.
        val sortOrder = listOf(
            PaymentMethodType.GiftCard,
            PaymentMethodType.LoyaltyCard,
            PaymentMethodType.Credit,
            PaymentMethodType.GooglePay,
            PaymentMethodType.PayWithCash,
            PaymentMethodType.Unknown
        )

        private val dateFormatter: DateFormatter = context.getDateFormatter()

        override fun buildItems(paymentMethods: List<PaymentMethod>, selectedIds: Set<String>): ArrayList<PaymentMethodItem> {

            // groupBy keeps input order within each type, so rows of one type stay in the order
            // given. For example, [Credit A, GiftCard B, Credit C] becomes [GiftCard B, Credit A,
            // Credit C].
            val list: List<PaymentMethodItem> =
                paymentMethods
                    .filterNot { it.isUnassignedCard }
                    .groupBy { it.paymentMethodType }

                    .toSortedMap(PaymentMethodTypeComparator(paymentMethodListBuilder = this))

                    .flatMap { (t, methods) ->
                        methods.map { paymentMethod ->

                            val selected = selectedIds.contains(paymentMethod.displayKey)

                            // Each branch chooses the label, icon and subtitle. Credit, Google Pay
                            // and cash rows get no subtitle.
                            when (t) {
                                PaymentMethodType.Credit -> {
                                    val iconRes = balanceCalculator.getIconRes(paymentMethod)
                                    val cardNumber = paymentMethod.cardNumber

                                    // With no card number the label falls back to the type's
                                    // toString. Otherwise the template gets the last four
                                    // characters, so "4111111111111111" passes "1111", and a
                                    // number shorter than four characters is passed whole.
                                    val label = if (cardNumber == null) {
                                        t.toString()
                                    } else {
                                        appContext.getString(
                                            R.string.mgn_payment_method_template_card_number_masked,
                                            cardNumber.takeLast(4)
                                        )
                                    }

                                    PaymentMethodItem(paymentMethod, selectable, iconRes, label, null, selected)
                                }
                                // Gift and loyalty cards share buildCardItem, which branches on
                                // the type itself.
                                PaymentMethodType.GiftCard -> {
                                    buildCardItem(paymentMethod, selected)
                                }
                                PaymentMethodType.LoyaltyCard -> {
                                    buildCardItem(paymentMethod, selected)
                                }
                                PaymentMethodType.GooglePay -> {
                                    val iconRes = balanceCalculator.getIconRes(paymentMethod)
                                    val label = appContext.getString(R.string.mgn_payment_method_label_google_pay)

                                    PaymentMethodItem(paymentMethod, selectable, iconRes, label, null, selected)
                                }
                                PaymentMethodType.PayWithCash -> {
                                    val iconRes = balanceCalculator.getIconRes(paymentMethod)
                                    val label = appContext.getString(R.string.mgn_payment_method_label_pay_with_cash)

                                    PaymentMethodItem(paymentMethod, selectable, iconRes, label, null, selected)
                                }
                                else -> {
                                    // This branch covers Unknown and any type not named above, and
                                    // its label is the type's toString.
                                    val paymentMethodIconRes = balanceCalculator.getIconRes(paymentMethod)

                                    PaymentMethodItem(
                                        paymentMethod,
                                        selectable,
                                        paymentMethodIconRes,
                                        t.toString(),
                                        paymentMethod.balance?.let {
                                            when (paymentMethod.paymentMethodType) {
                                                PaymentMethodType.GiftCard -> it.totalAvailableAmount
                                                else -> null
                                            }
                                        }?.let { describeBalance(paymentMethod).trim() }, selected
                                    )
                                }
                            }
                        }
                    }

            // Dedupe by payment method key
            val deduped = ArrayList<PaymentMethodItem>()
            // seen.add returns false for a key already present, so only the first row per
            // displayKey is kept. Because the list is already sorted, the kept row is the one from
            // the earliest-ordered type.
            val seen = HashSet<String>()
            for (item in list) {
                val key = item.paymentMethod.displayKey
                if (seen.add(key)) {
                    deduped.add(item)
                }
            }
            val finalList = deduped

            return finalList
        }

        // Builds a gift or loyalty card row whose subtitle is the balance text followed by the
        // time the data was recorded.
        @SuppressLint("StringFormatInvalid")
        fun buildCardItem(paymentMethod: PaymentMethod, selected: Boolean): PaymentMethodItem {
            val card = paymentMethod.paymentCardProgram

            // The label starts as the program name and falls back to the generic gift card string
            // when that is empty.
            var label: String = card?.programName.orEmpty()

            if (label.isNullOrEmpty()) {
                label = appContext.getString(R.string.mgn_label_scan_and_pay_gift_card)
            }

            if (paymentMethod.paymentMethodType == PaymentMethodType.GiftCard) {
                val balances = paymentMethod.balances

                // With zero or one balance entry, a non-blank plan name replaces the label. With
                // several entries the label stays as it is, and describeBalance lists each plan
                // instead.
                if (balances.isNullOrEmpty() || balances.size == 1) {
                    paymentMethod.plan?.name
                        ?.takeUnless { it.isBlank() }
                        ?.let { planName ->
                            label = planName
                        }
                }

                val brandName: String? = card?.brandName

                // The brand is added only when the setting is on and a non-blank brand exists. The
                // template receives the label and then the brand as its two arguments.
                if (settings.isCardBrandInTitleEnabled() && !brandName.isNullOrBlank()) {
                    // Append the card brand to the title
                    val brandFormat = resources.getString(R.string.mgn_customer_card_brand_title)
                    label = String.format(brandFormat, label, brandName)
                }
            } else {
                // Loyalty cards always use the fixed loyalty string, so the program name picked
                // above is discarded.
                label = appContext.getString(R.string.mgn_label_scan_and_pay_loyalty_card)
            }

            val iconRes = balanceCalculator.getIconRes(paymentMethod)
            val variousBalance = describeBalance(paymentMethod)

            // A timestamp from today is shown as a time with day part. Any other day gets month,
            // day, year and time, giving a subtitle of the form "<balance> (as of <time>)".
            val suffix = DateTime(paymentMethod.timestamp).let {
                val suffix1 = if (it.isToday()) {
                    val localTime = it.toLocalTime()
                    dateFormatter.formatTimeWithDayPart(localTime)
                } else {
                    dateFormatter.formatMonthDayYearTime(it)
                }

                suffix1
            }

            val items = PaymentMethodItem(paymentMethod, selectable, iconRes, label, "$variousBalance (as of $suffix)", selected)

            return items
        }

        // Returns the balance text. For gift cards it is one line per balance, a meal count or a
        // currency amount. For other types it is a points string. It returns an empty string when
        // there is nothing to show.
        fun describeBalance(paymentMethod: PaymentMethod): String {
            // Default label for balance lines with no plan name. The single-balance path may
            // replace it with the plan name.
            var unassignedLabel = resources.getString(R.string.mgn_title_card_balance)

            val paymentMethodType = paymentMethod.paymentMethodType

            val paymentBalance = paymentMethod.balance

            if (paymentMethodType == PaymentMethodType.GiftCard) {
                val balances = paymentMethod.balances

                // With more than one balance, each entry becomes "label: amount", and entries are
                // joined by newlines with none after the last. Nothing below this block runs in
                // that case.
                if (!balances.isNullOrEmpty() && balances.size > 1) {
                    return buildString {
                        for ((index, balance) in balances.withIndex()) {
                            val label =
                                balance.plan?.name?.takeIf { it.isNotEmpty() } ?: unassignedLabel

                            // Meal plans show a count rounded to the nearest whole number. An
                            // amount of 2.6 becomes 3 and uses the plural string, while 1.4
                            // becomes 1 and 0 stays 0, and both use the singular string. A NaN
                            // amount makes roundToInt throw.
                            val nonZero = balance.plan?.isMeals == true

                            val balanceText = buildString {
                                val total = balance.totalAvailableAmount

                                if (nonZero) {

                                    val remaining = total.roundToInt()

                                    val mealsType = if (remaining.toDouble() > 1.0) {
                                        resources.getString(R.string.mgn_meals)
                                    } else {
                                        resources.getString(R.string.mgn_meal)
                                    }

                                    append("$label: $remaining $mealsType")
                                } else {
                                    // Null is passed as the currency code here, while the
                                    // single-balance path below passes the balance's own code.
                                    val balanceAm = moneyFormatter.formatNumberInCurrency(total, null)

                                    append("$label: $balanceAm")
                                }

                                if (index < balances.size - 1) {
                                    append("\n")
                                }
                            }

                            append(balanceText)
                        }
                    }
                }

                // For a single balance, a non-empty plan name replaces the default label. That
                // label is used only in the meal text below.
                val cobranded = paymentBalance?.plan?.name?.isNotEmpty() == true

                if (cobranded) {
                    paymentBalance?.plan?.name?.let {
                        unassignedLabel = it
                    }
                }

                val nonZero = paymentBalance?.plan?.isMeals == true

                // The meal check reads the plan of the single balance. A matching plan returns
                // "label: N meal(s)" with the same rounding as above.
                if (paymentBalance != null && nonZero) {
                    val remaining = paymentBalance.totalAvailableAmount.roundToInt()

                    val mealsType = if (remaining > 1) {
                        appContext.resources.getString(R.string.mgn_meals)
                    } else {
                        appContext.resources.getString(R.string.mgn_meal)
                    }

                    return "$unassignedLabel: $remaining $mealsType"
                }

                // Otherwise the amount is formatted with the balance's currency code. A null
                // balance falls through to the empty string.
                val items = paymentBalance?.let {
                    moneyFormatter.formatNumberInCurrency(it.totalAvailableAmount, it.currencyCode)
                }

                if (items != null) {
                    return items
                }
            } else {
                // Non-gift types show totalAvailableAmountInPoints inside the points template.
                paymentBalance?.let {
                    appContext.getString(
                        R.string.mgn_template_scan_and_pay_loyalty_balance_points,
                        it.totalAvailableAmountInPoints.toString()
                    )
                }?.let {
                    return it
                }
            }

            // Reached when there is no balance, for example a gift card with no balance and one or
            // no balance entries.
            return ""
        }
    }
}
