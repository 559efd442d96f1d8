/*
 * Parcelable marker of which flow opened gift card details, so it can go into Android bundles;
 * both cases are data-free singletons.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class GiftCardDetailsInvokedSource : Parcelable {

    @Parcelize
    object ScanAndPayInvokedSource: GiftCardDetailsInvokedSource()

    @Parcelize
    object PaymentMethodsInvokedSource: GiftCardDetailsInvokedSource()
}
