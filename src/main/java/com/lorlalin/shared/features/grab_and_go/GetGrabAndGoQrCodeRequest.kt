/*
 * Carries the payment method a Grab and Go QR code is requested for.
 */
package com.lorlalin.shared.features.grab_and_go

import com.lorlalin.shared.data.ui.PaymentMethod

data class GetGrabAndGoQrCodeRequest(
    val paymentMethod: PaymentMethod
)
