/*
 * Applied to ProfileData, copies an OnPhoneChangedInput event's text into phone in place; other
 * events fail the cast.
 */
package com.lorlalin.shared.features.profile

class PhoneInputUpdate internal constructor (
    private val event: ProfileContract2.ProfileEvent
) : (ProfileData) -> (Unit) {

    override fun invoke(state: ProfileData) {
        val input = event as ProfileContract2.ProfileEvent.OnPhoneChangedInput
        state.phone = input.text
    }
}
