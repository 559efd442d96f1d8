/*
 * Applied to ProfileData, copies an OnPostalChangedInput event's text into postal in place; other
 * events fail the cast.
 */
package com.lorlalin.shared.features.profile

class PostalInputUpdate
internal constructor(private val event: ProfileContract2.ProfileEvent) :
    (ProfileData) -> Unit {

    override fun invoke(state: ProfileData) {
        val input = event as ProfileContract2.ProfileEvent.OnPostalChangedInput
        state.postal = input.text
    }
}
