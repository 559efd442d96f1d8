package com.lorlalin.shared.features.profile

class PhoneInputUpdate internal constructor (
    private val event: ProfileContract2.ProfileEvent
) : (ProfileModule.Models.ProfileData) -> (Unit) {

    override fun invoke(state: ProfileModule.Models.ProfileData) {
        // Built only for OnPhoneChangedInput; any other event type throws here.
        val input = event as ProfileContract2.ProfileEvent.OnPhoneChangedInput
        state.phone = input.text
    }
}
