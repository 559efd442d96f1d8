/*
 * Defines the contract between the profile screen and its view model: ProfileState holds what the
 * screen renders, and ProfileAction lists the events the view sends. The watchers and listeners
 * shown here each emit one of these actions through the fragment's sendEvent.
 */
package com.lorlalin.shared.features.profile

import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import org.joda.time.LocalDate
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract

interface ProfileContract3: ViewModelContract<ProfileContract3.ProfileState, ProfileContract3.ProfileAction> {
    /**
     * Snapshot of the screen. The birth date is kept three ways, as the selected date, the date
     * held on the server and a display string, and each may be null.
     */
    data class ProfileState(
            val isLoading: Boolean,
            val profileData: ProfileData,
            val birthDateSelected: LocalDate?,
            val birthDateOnServer: LocalDate?,
            val birthDateToDisplay: String?,
            val allergenFilterSelectedCount: Int,
            val isGuest: Boolean,
            val hasUserChangeProfile: Boolean,
            val personalInfoConsentViewState: PersonalInfoConsentView.ViewState
    )


    val personalInfoConsent : PersonalInfoConsentView?

    sealed class ProfileAction: ViewEffect {
        object OnBirthDateClicked : ProfileAction()
        data class OnFirstNameChanged(val text: String) : ProfileAction()
        data class OnPostalChanged(val text: String) : ProfileAction()
        data class OnLastNameChanged(val text: String) : ProfileAction()
        data class OnPhoneChanged(val text: String) : ProfileAction()
        object OnAddressSearchClicked : ProfileAction()
        object OnSubmitClicked : ProfileAction()
        object OnChangePasswordClicked : ProfileAction()
        object OnPostalIconClicked : ProfileAction()
        object OnCancelClicked : ProfileAction()
        object OnGuestLoginClicked : ProfileAction()
        object OnContinueClicked : ProfileAction()
        object OnRetryClicked : ProfileAction()
        object OnDismissErrorClicked : ProfileAction()
        /**
         * Carries the whole form: first name, last name and email are required, while phone,
         * postal code and both birth date strings may be null.
         */
        data class UpdateCustomer(
            val firstName: String,
            val lastName: String,
            val email: String,
            val phone: String?,
            val postal: String?,
            val birthDate: String?,
            val serverBirthDate: String?
        ) : ProfileAction()
    }

}
