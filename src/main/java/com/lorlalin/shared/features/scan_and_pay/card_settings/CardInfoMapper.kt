/*
 * Converts three kinds of payment data (a saved PaymentMethod, a CustomerCard and a
 * CheckPaymentResponse) into PaymentCardInfo values for display. BaseCardInfoMapper holds the
 * Context, PriceFormatter and icon mapper, and fixes the check-response mapping as final.
 * DefaultCardInfoMapper adds AppSettings and a BarcodeRenderer to map cards and saved payment
 * methods. Each mapping picks a title from program data or string resources by type, resolves an
 * icon, and formats any amount through the PriceFormatter. Every call builds fresh values from its
 * argument alone, so calls need no order and share no mutable state.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import android.content.Context
import android.webkit.URLUtil
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.network.model.CheckPaymentResponse
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.AmountFactory
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper
import com.lorlalin.shared.presentation.widget.Balance
import com.lorlalin.shared.presentation.widget.BalanceType
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import com.lorlalin.shared.util.BarcodeRenderer
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.SharedUtils
import mathutil.MathUtils

/**
 * Each method is a one-way conversion to display data; only toCardInfoList can yield several
 * entries for one source.
 */
interface CardInfoMapper {

    fun toPaymentMethodInfo(paymentMethod: PaymentMethod): PaymentCardInfo
    fun toCardInfo(card: CustomerCard): PaymentCardInfo
    fun toCardInfoList(checkPayment: CheckPaymentResponse): List<PaymentCardInfo>


    /**
     * Subclasses supply the card and payment-method mappings, but cannot replace the
     * check-response mapping.
     */
    abstract class BaseCardInfoMapper(
        val context: Context,
        val formatter: PriceFormatter,
        val paymentResolver: PaymentMethodIconMapper
    ) : CardInfoMapper {

        // Builds one entry from the check's own fields, then either returns it alone or copies it
        // once per plan amount.
        final override fun toCardInfoList(checkPayment: CheckPaymentResponse): List<PaymentCardInfo> {
            // A null method maps to Unknown, and so does a non-null name that matches no
            // PaymentMethodType constant.
            val type =
                checkPayment.paymentMethod?.let { name -> PaymentMethodType.values().firstOrNull { it.name == name } } ?: PaymentMethodType.Unknown

            // For Credit, takeLast(4) keeps only the tail, so "561234" fills the masked template
            // with "1234". A null or blank value gives "N/A". Types without a branch show
            // cardType, or an empty string when it is null.
            val title = when (type) {

                PaymentMethodType.Credit -> {
                    val digits = checkPayment.last4Digits?.takeIf { it.isNotBlank() }
                    digits?.let {
                        context.getString(R.string.mgn_payment_method_template_card_number_masked, it.takeLast(4))
                    } ?: "N/A"
                }

                PaymentMethodType.GooglePay ->
                    context.getString(R.string.mgn_payment_method_label_google_pay)

                PaymentMethodType.GiftCard ->
                    checkPayment.programName
                        ?: context.getString(R.string.mgn_label_scan_and_pay_gift_card)

                PaymentMethodType.LoyaltyCard ->
                    checkPayment.programName
                        ?: context.getString(R.string.mgn_label_scan_and_pay_loyalty_card)

                else ->
                    checkPayment.cardType ?: ""
            }

            // The icon mapper takes a PaymentMethod, so a temporary one is built with cardId -1
            // and cardName from cardType, or "UNDEFINED" when it is null.
            val icon = paymentResolver.getIconRes(
                PaymentMethod(
                    paymentMethod = type,
                    cardId = -1,
                    cardName = checkPayment.cardType ?: "UNDEFINED"
                )
            )

            // A link is kept only when URLUtil.isNetworkUrl accepts it (http or https). It then
            // passes through localizeFileName with "@2X". Any other link leaves the image URL
            // null.
            val programImageUrl = checkPayment.programDigitalAsset
                ?.imageLink
                ?.let { if (URLUtil.isNetworkUrl(it)) SharedUtils.localizeFileName(it, "@2X") else null }

            val paidAmount = checkPayment.paidAmount
            val pointsAmount = checkPayment.pointsAmount

            // Branches are tried in order. A gift card always gets an amount, with a null paid
            // amount treated as zero. For a loyalty card, a paid amount beats points. Any other
            // case, or an amount that rounds to 0.00, yields null.
            val formattedAmount = when {
                type == PaymentMethodType.GiftCard -> {
                    val value = NumberFormatUtils.unboxOrZero(paidAmount)
                    // ignoreCase is false, so only the exact spelling "MealPlan" selects the
                    // no-decimals format.
                    if ("MealPlan".equals(checkPayment.cardType, false)) {
                        formatter.formatPriceNoDecimals(value)
                    } else {
                        formatter.formatNumberInCurrency(value, null)
                    }
                }
                // A paid amount of 0.004 rounds to 0.00 and fails this test, so the points branch
                // below is checked next.
                type == PaymentMethodType.LoyaltyCard &&
                        paidAmount?.let { NumberFormatUtils.roundToTwoDecimals(it) > 0 } == true -> {
                    formatter.formatNumberInCurrency(paidAmount, null)
                }

                type == PaymentMethodType.LoyaltyCard &&
                        pointsAmount?.let { NumberFormatUtils.roundToTwoDecimals(it) > 0 } == true -> {
                    context.resources.getString(
                        R.string.mgn_format_points, formatter.formatCompactPrice(pointsAmount)
                    )
                }

                type == PaymentMethodType.Credit &&
                        paidAmount?.let { NumberFormatUtils.roundToTwoDecimals(it) > 0 } == true -> {
                    formatter.formatNumberInCurrency(paidAmount, null)
                }

                else -> null
            }

            // Icon and image URL computed above are shared unchanged by every per-plan copy below.
            val baseInfo = PaymentCardInfo(
                title = title,
                icon = icon,
                paidAmount = formattedAmount,
                imageUrl = programImageUrl
            )

            val planAmounts = checkPayment.planAmounts

            // A null or empty plan list both give exactly one entry.
            return if (planAmounts.isNullOrEmpty()) {
                listOf(baseInfo)
            } else {
                // A plan without a name keeps the base title. Only gift cards reformat each plan's
                // own amount, falling back to the base amount when it is null. Other types repeat
                // the base amount on every copy.
                planAmounts.map { planAmount ->
                    baseInfo.copy(
                        title = planAmount.name ?: baseInfo.title,
                        paidAmount = if (type == PaymentMethodType.GiftCard) {
                            planAmount.amount?.let {
                                if ("MealPlan".equals(checkPayment.cardType, false)) {
                                    formatter.formatPriceNoDecimals(it)
                                } else {
                                    formatter.formatNumberInCurrency(it, null)
                                }
                            } ?: baseInfo.paidAmount
                        } else {
                            baseInfo.paidAmount
                        }
                    )
                }
            }
        }

    }

    /**
     * Adds the card and payment-method mappings. Barcode rendering uses the injected renderer with
     * parameters read from settings.
     */
    class DefaultCardInfoMapper(
        context: Context,
        val settings: AppSettings,
        paymentResolver: PaymentMethodIconMapper,
        val bitmapLoader: BarcodeRenderer,
        formatter: PriceFormatter
        ) : CardInfoMapper.BaseCardInfoMapper(context, formatter, paymentResolver) {

        /**
         * Balances, name, icon, image and barcode are resolved independently from the card and its
         * program, then combined.
         */
        override fun toCardInfo(card: CustomerCard): PaymentCardInfo {
            val program = card.paymentCardProgram
            // Balances are shown when there is no program, or when the program's flag is anything
            // but false.
            val displayBalance = program?.isDisplayBalance != false

            val balances = if (displayBalance) {
                card.balances?.map { value ->
                    val isMeals = value.plan?.isMeals == true
                    // Template cards always report zero. Only values above 1 take the plural
                    // string, so 2 reads as meals while 0 and 1 read as meal.
                    val amount =
                        MathUtils.roundToInt((if (card.isTemplate) 0.0 else value.totalAvailableAmount))
                    val unit =
                        if (amount > 1) context.getString(R.string.mgn_meals)
                        else context.getString(R.string.mgn_meal)

                    val title = context.getString(
                        R.string.mgn_template_semicolon,
                        value.plan?.name
                            ?: context.resources.getString(R.string.mgn_title_card_balance)
                    )
                    // Non-meal balances pass the unrounded value to the amount template. Template
                    // cards still show 0.0.
                    val amountText =
                        if (isMeals) "$amount $unit"
                        else context.getString(
                            R.string.mgn_menu_item_list_template_n_amount,
                            if (card.isTemplate) 0.0 else value.totalAvailableAmount
                        )
                    val balanceType =
                        if (isMeals) BalanceType.Meal else BalanceType.Another

                    Balance(title, amountText, balanceType)
                } ?: emptyList()
            } else {
                emptyList()
            }

            // A null or blank program name falls back to a label chosen by card type. Any unlisted
            // card type uses the gift-card label.
            val name = program?.programName.takeIf { !it.isNullOrBlank() }
                ?: when (card.cardType) {
                    CardType.LOYALTY -> context.getString(R.string.mgn_label_scan_and_pay_loyalty_card)
                    CardType.LOYALTY_AND_GIFT -> context.getString(R.string.mgn_label_scan_and_pay_loyalty_and_gift_card)
                    CardType.GIFT -> context.getString(R.string.mgn_label_scan_and_pay_gift_card)
                    else -> context.getString(R.string.mgn_label_scan_and_pay_gift_card)
                } ?: ""
            // Both loyalty types get the generic icon; gift and every other type get the fallback
            // icon.
            val icon = when (card.cardType) {
                CardType.LOYALTY -> paymentResolver.getGenericIconRes()
                CardType.LOYALTY_AND_GIFT -> paymentResolver.getGenericIconRes()
                CardType.GIFT -> paymentResolver.getFallbackIconRes()
                else -> paymentResolver.getFallbackIconRes()
            }

            // The card's own link takes precedence as given. Only the program's imageUrl is
            // checked with isNetworkUrl.
            val imageLink = card.imageLink ?: program?.imageUrl.let {
                if (URLUtil.isNetworkUrl(it)) it else null
            }
            // A stored image is used first; otherwise one is rendered from the card number. The
            // bitmap is attached only when the program's barcode flag is true.
            val bitmap = card.image ?: bitmapLoader.renderBitmap(card.number, settings.barcodeParams)

            return PaymentCardInfo(
                title = name,
                icon = icon,
                paymentBalances = balances,
                cardNumber = card.number,
                barCodeBitmap = if (program?.isSupportBarcodesFlag == true) bitmap else null,
                imageUrl = imageLink
            )
        }

        /**
         * Mirrors the check-response mapping, but reads its fields from a saved method. It also
         * adds an expiry date and a gift-card balance.
         */
        override fun toPaymentMethodInfo(paymentMethod: PaymentMethod): PaymentCardInfo {
            val type = paymentMethod.paymentMethodType
            val program = paymentMethod.paymentCardProgram

            val title = when (type) {

                PaymentMethodType.Credit -> {
                    paymentMethod.cardNumber?.takeIf { it.isNotBlank() }?.let {
                        context.getString(
                            R.string.mgn_payment_method_template_card_number_masked,
                            it.takeLast(4)
                        )
                    } ?: "N/A"
                }

                PaymentMethodType.PayWithCash ->
                    context.getString(R.string.mgn_payment_method_label_pay_with_cash)

                PaymentMethodType.GooglePay ->
                    context.getString(R.string.mgn_payment_method_label_google_pay)

                // Title order for gift cards: a non-blank plan name, then a non-blank program
                // name, then the generic gift-card label.
                PaymentMethodType.GiftCard -> {
                    paymentMethod.plan?.name?.takeIf { it.isNotBlank() }
                        ?: program?.programName?.takeIf { it.isNotBlank() }
                        ?: context.getString(R.string.mgn_label_scan_and_pay_gift_card)
                }

                PaymentMethodType.LoyaltyCard -> {
                    program?.programName?.takeIf { it.isNotBlank() }
                        ?: context.getString(R.string.mgn_label_scan_and_pay_loyalty_card)
                }

                else -> paymentMethod.cardName ?: ""
            }

            // Unlike toCardInfoList, the real payment method is passed to the icon mapper.
            val icon = paymentResolver.getIconRes(paymentMethod)

            // The method's own link wins over the program's. Neither is checked for a network
            // scheme here.
            val imageUrl = paymentMethod.imageLink ?: program?.imageUrl

            // Joins the first two and last two characters, so "1234" becomes "12/34" and a
            // six-character value keeps only its ends.
            val expiryDate = paymentMethod.expirationDate?.let { exp ->
                "${exp.take(2)}/${exp.takeLast(2)}"
            }

            // Only gift cards get a balance row; every other type leaves the balance list null
            // rather than empty.
            val balanceData: List<Balance>? =
                if (type == PaymentMethodType.GiftCard) {
                    val label = context.getString(R.string.mgn_label_scan_and_pay_card_balance)
                    val value = paymentMethod.balanceAmount

                    // With an active plan the balance is shown as points. Otherwise it is
                    // formatted as money in the balance's currency code, which may be null.
                    val formatted =
                        if (paymentMethod.hasActivePlan) {
                            AmountFactory
                                .createPointsAmount(value, context.resources)
                                .formattedValue.toString()
                        } else {
                            val code = paymentMethod.balance?.currencyCode
                            SharedUtils.formatMoney(context, value, code)
                        }

                    listOf(Balance(label, formatted, BalanceType.Card))
                } else null

            val displayAmount = paymentMethod.paidAmount
            // The gift-card branch formats paidAmount directly without unboxOrZero. There is no
            // loyalty branch here, so loyalty methods get a null amount.
            val fmtAmount = when {
                type == PaymentMethodType.GiftCard -> {
                    if ("MealPlan".equals(paymentMethod.cardType, false)) {
                        formatter.formatPriceNoDecimals(displayAmount)
                    } else {
                        formatter.formatNumberInCurrency(displayAmount, null)
                    }
                }

                // As in the check mapping, a credit amount that rounds to 0.00 is dropped.
                type == PaymentMethodType.Credit && displayAmount?.let { NumberFormatUtils.roundToTwoDecimals(it) > 0 } == true -> {
                    formatter.formatNumberInCurrency(displayAmount, null)
                }

                else -> null
            }

            // The full card number is passed through unmasked; only the title uses the last four
            // digits.
            return PaymentCardInfo(
                title = title,
                icon = icon,
                expiryDate = expiryDate,
                paymentBalances = balanceData,
                paidAmount = fmtAmount,
                cardNumber = paymentMethod.cardNumber,
                imageUrl = imageUrl
            )
        }
    }

}
