package com.lorlalin.shared.features.profile.twofactor

/**
 * A closed set of screen events: resend, verify a code string, or a new phone.
 */
sealed class ScreenEvent {
    object OnResendCode : ScreenEvent()
    data class VerifyCode(val code: String) : ScreenEvent()
    data class OnNewPhoneEvent(val phone:String): ScreenEvent()
}
