/*
 * Parcelable parameters for the confirmation dialog. actionId is reported back on confirmation
 * and, when it equals 1, hides the barcode. Null button titles use default strings. flow decides
 * whether consent can be requested.
 */
package com.lorlalin.shared.features.payments.confirmation

import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import kotlinx.parcelize.Parcelize

/**
 * Defines parameters for the dialog.
 */
@Parcelize
data class ConfirmPaymentMethodActionFlowData(
    val actionId: Int,
    val cardInfo: PaymentCardInfo,
    val title: String,
    val message: String,
    val confirmTitle: String?,
    val cancelTitle: String?,
    val flow: ConfirmPaymentMethodActionDialog.Companion.Flow
) : FlowData {

    /**
     * Fixes actionId to 1, which hides the barcode, and the flow to UNSPECIFIED, so no consent
     * view is shown. This constructor also requires non-null titles.
     */
    @Suppress("unused")
    constructor(
        info: PaymentCardInfo,
        title: String,
        message: String,
        confirmTitle: String,
        cancelTitle: String
    ) : this(
        actionId = 1,
        cardInfo = info,
        title = title,
        message = message,
        confirmTitle = confirmTitle,
        cancelTitle = cancelTitle,
        flow = ConfirmPaymentMethodActionDialog.Companion.Flow.UNSPECIFIED
    )
}
