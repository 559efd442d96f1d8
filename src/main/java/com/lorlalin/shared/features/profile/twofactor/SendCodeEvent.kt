package com.lorlalin.shared.features.profile.twofactor

/**
 * A closed set of send outcomes: success, or an error carrying a message.
 */
sealed class SendCodeEvent {
    object OnSendSuccess : SendCodeEvent()
    data class OnSendError(val message: String) : SendCodeEvent()
}
