/*
 * Holds a function that maps an optional receipt feature state to an optional payment method view
 * model, built once from resources, a card mapper and a price formatter.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.res.Resources
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.PriceFormatter

class PaymentMethodStateTransformer(
    resources: Resources,
    cardInfoMapper: CardInfoMapper,
    numberFormatter: PriceFormatter
) {

    /**
     * Because this is typed as a function, PaymentMethodViewMapper must itself be callable as
     * (State?) -> PaymentMethodViewModel?.
     */
    val stateToView: (ReceiptFeature.State?) -> PaymentMethodViewTransformer.PaymentMethodViewModel? =
        PaymentMethodViewMapper(
            resources,
            cardInfoMapper,
            numberFormatter
        )
}
