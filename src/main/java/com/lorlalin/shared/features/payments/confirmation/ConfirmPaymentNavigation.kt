package com.lorlalin.shared.features.payments.confirmation

/**
 * Completed is the sole effect; the dialog reports the action and then dismisses.
 */
sealed class ConfirmPaymentNavigation {
    object Completed : ConfirmPaymentNavigation()
}
