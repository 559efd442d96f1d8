/*
 * Applied to ProfileData, copies an OnFirstNameChangedInput event's text into firstName in place;
 * any other event fails the cast.
 */
package com.lorlalin.shared.features.profile

class FirstNameInputUpdate internal constructor(
    private val event: ProfileContract2.ProfileEvent
) : (ProfileData) -> (Unit) {

    override fun invoke(state: ProfileData) {
        val input = event as ProfileContract2.ProfileEvent.OnFirstNameChangedInput
        state.firstName = input.text
    }
}
