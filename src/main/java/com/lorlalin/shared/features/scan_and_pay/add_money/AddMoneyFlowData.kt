/*
 * Holds the start data for the add-money flow as parcelable variants: top up an existing customer
 * card, top up through a payment method, or generate a gift card from a card program.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class AddMoneyFlowData : FlowData {
    @Parcelize
    data class ForCard(
        val card: CustomerCard
    ) : AddMoneyFlowData()

    @Parcelize
    data class ForPaymentMethod(
        val paymentMethod: PaymentMethod
    ) : AddMoneyFlowData()

    @Parcelize
    data class GenerateGiftCardFlowData(
        val program: PaymentCardProgram
    ) : AddMoneyFlowData()
}
