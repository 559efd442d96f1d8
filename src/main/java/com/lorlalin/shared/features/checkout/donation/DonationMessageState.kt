/*
 * Message states for the donation flow: idle, a connection error, or an error with text.
 */
package com.lorlalin.shared.features.checkout.donation

import com.lorlalin.shared.presentation.text.TextMessage

sealed class DonationMessageState {
    object Idle : DonationMessageState()
    object ConnectionError : DonationMessageState()
    data class Error(
        val message: TextMessage,
    ) : DonationMessageState()
}
