/*
 * Defines the one-off effects of the Grab & Go flow: no effect, an error message to show, or
 * navigation to a QR code.
 */
package com.lorlalin.shared.features.grab_and_go

import com.lorlalin.shared.data.ui.GrabAndGoQrCode
import com.lorlalin.shared.presentation.text.TextMessage

sealed class GrabAndGoEffect {
    object NoEffect: GrabAndGoEffect()
    data class ErrorEffect(val message: TextMessage): GrabAndGoEffect()
    data class NavigateToQrCodeEffect(val data: GrabAndGoQrCode): GrabAndGoEffect()
}
