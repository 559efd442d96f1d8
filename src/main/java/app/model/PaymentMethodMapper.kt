/*
 * Converts server payment method responses into UI PaymentMethod objects. toPaymentMethods walks
 * the response list and, for gift and loyalty cards, decides per item whether to emit one method
 * per balance, one method holding all balances, one method with the single Balance field, or
 * nothing. Every emitted item is built by toPaymentMethod, which fills default values and derives
 * the card id.
 */
package app.model

import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.PaymentMethod
import util.toPaymentBalance

object PaymentMethodMapper {
    /**
     * The balances argument fills both the balances list and, through its first entry, the single
     * balance; a null or empty list leaves balance null. Each balance is converted with the card's
     * programId.
     */
    fun toPaymentMethod(
        r: PaymentMethodResponse,
        balances: List<PaymentBalanceResponse>?
    ): PaymentMethod {
        val paymentType = r.paymentMethod ?: PaymentMethodType.Unknown
        // Without a card id, Google Pay and cash get fixed negative ids
        val cardId = r.cardId.takeIf { it != -1 } ?: when (r.paymentMethod) {
            PaymentMethodType.GooglePay -> -2
            PaymentMethodType.PayWithCash -> -3
            else -> -1
        }

        return PaymentMethod(
            paymentMethod = paymentType,
            cardId = cardId,
            cardType = r.cardType ?: "Unknown",
            cardNumber = r.cardNumber,
            cardName = r.cardName,
            isDefault = r.isDefault ?: false,
            expirationDate = r.expirationDate,
            balance = balances?.firstOrNull()?.toPaymentBalance(r.programId),
            balances = balances?.map { it.toPaymentBalance(r.programId) },
            noRecords = r.noRecords ?: false,
            isDefaultRecord = r.isDefaultRecord ?: false,
            programId = r.programId,
            paymentCardProgram = r.paymentCardProgram,
            imageLink = r.imageLink,
            externalProviderCardId = r.externalProviderCardId
        )
    }

    fun toPaymentMethods(
        lst: List<PaymentMethodResponse>,
        isGiftCardOrLoyalty: Boolean,
        shouldSendIfNoBalance: Boolean
    ): ArrayList<PaymentMethod> {
        val all = arrayListOf<PaymentMethod>()

        lst.forEach { item ->
            val list = if (item.paymentMethod == PaymentMethodType.GiftCard || item.paymentMethod == PaymentMethodType.LoyaltyCard) {
                // The singular Balance field is the fallback when Balances is null or empty; with
                // neither present, shouldSendIfNoBalance decides between a balance-less entry and
                // dropping the card.
                if (item.balances.isNullOrEmpty()) {
                    val balance = item.balance
                    if (balance != null) {
                        listOf(toPaymentMethod(item, listOf(balance)))
                    } else {
                        if (shouldSendIfNoBalance) {
                            listOf(toPaymentMethod(item, listOf()))
                        } else {
                            listOf()
                        }
                    }
                } else if (isGiftCardOrLoyalty) {
                    // One payment method per balance
                    item.balances.map { balance ->
                        toPaymentMethod(item, listOf(balance))
                    }
                } else {
                    // One card with all balances
                    listOf(toPaymentMethod(item, item.balances))
                }
            } else { // simple payment like credit card or google pay
                listOf(toPaymentMethod(item, item.balances))
            }
            all.addAll(list)
        }
        return all
    }
}
