/*
 * Defines the messages of the profile screen: ProfileInput values go from the view into the input
 * function, and ProfileEffect values come back as view effects through the output callback of
 * ProfileBindings. bind ties a ProfileViewImpl to a LifecycleOwner. Most effects are argument-free
 * navigation objects; the data classes carry what the screen needs, such as a url, message text, a
 * phone number or a preset date.
 */
package com.lorlalin.shared.features.profile

import androidx.lifecycle.LifecycleOwner
import app.settings2.BirthFormatter
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect

interface ProfileContract {
    sealed class ProfileInput {
        object RefreshRequested : ProfileInput()
        object DismissRequested : ProfileInput()
        /**
         * Month and day are always given, but year may be null, so a date without a year can be
         * submitted.
         */
        data class UpdateDate(
            val month: Int,
            val dayOfMonth: Int,
            val year: Int?,
        ) : ProfileInput()
    }

    sealed class ProfileEffect : ViewEffect {
        object NavigateToRegistration : ProfileEffect()
        object NavigateToPersonalDetails : ProfileEffect()
        object NavigateToChangePassword : ProfileEffect()
        object NavigateToCodeVerification : ProfileEffect()
        object NavigateToContactUs : ProfileEffect()
        object NavigateToAllergies : ProfileEffect()
        object NavigateToCommunicationPreferences : ProfileEffect()
        object NavigateToDeleteProfile : ProfileEffect()
        object NavigateToAccessCodes : ProfileEffect()
        object NavigateBack : ProfileEffect()

        data class NavigateToPrivacyStatement(
            val url: String
        ) : ProfileEffect()
        data class ShowContactUsDialog(val description: String) : ProfileEffect()
        data class Error(val message: String) : ProfileEffect()
        data class ShowTwoAuthDialog(val phone: String) : ProfileEffect()
        /**
         * Any date part may be null, so the picker can open without a preset date; isYearRequired
         * says whether a year must be chosen.
         */
        data class ShowDatePicker(
            val dayOfMonth: Int?,
            val monthOfYear: Int?,
            val year: Int?,
            val isYearRequired: Boolean,
        ) : ProfileEffect()
    }

    interface ProfileBindings {
        val navigation: BirthFormatter
        val output: (ProfileEffect) -> Unit
    }

    fun bind(
        view: ProfileViewImpl,
        owner: LifecycleOwner
    )

    val input: (ProfileInput) -> Unit
}
