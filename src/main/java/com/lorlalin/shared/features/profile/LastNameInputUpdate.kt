/*
 * Applied to ProfileData, copies an OnLastNameChangedInput event's text into lastName in place;
 * any other event fails the cast.
 */
package com.lorlalin.shared.features.profile

class LastNameInputUpdate internal constructor(
    private val event: ProfileContract2.ProfileEvent
) : (ProfileData) -> (Unit) {

    override fun invoke(state: ProfileData) {
        val input = event as ProfileContract2.ProfileEvent.OnLastNameChangedInput
        state.lastName = input.text
    }
}
