/*
 * Parcelable flow data for the gift card screens, in two variants that share an invokedSource;
 * only the loyalty variant allows a null card.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class GiftCardFlowData : FlowData {
    abstract val invokedSource: GiftCardDetailsInvokedSource

    @Parcelize
    data class EditGiftCardFlowData(
        val card: CustomerCard,
        override val invokedSource: GiftCardDetailsInvokedSource
    ) : GiftCardFlowData()

    @Parcelize
    data class EditLoyaltyCardFlowData(
        val card: CustomerCard?,
        override val invokedSource: GiftCardDetailsInvokedSource
    ) : GiftCardFlowData()
}
