package com.lorlalin.shared.features.profile

import com.lorlalin.shared.features.content.NoContentView

/**
 * The guest view's button is the guest's way to log in (the action whose output the profile
 * screen carries out as the registration).
 */
class GuestViewOutputListener(val fragment: ProfileViewImpl) : (NoContentView.NoContentOutput) -> Unit {
    override fun invoke(output: NoContentView.NoContentOutput) {
        when (output) {
            NoContentView.NoContentOutput.ButtonClicked ->
                fragment.sendEvent(ProfileContract3.ProfileAction.OnRetryClicked)
        }
    }
}
