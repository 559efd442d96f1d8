/*
 * Wraps the Grab and Go QR code returned for a request.
 */
package com.lorlalin.shared.features.grab_and_go

import com.lorlalin.shared.data.ui.GrabAndGoQrCode

data class GetGrabAndGoQrCodeResult(
    val data: GrabAndGoQrCode
)
