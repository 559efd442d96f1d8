/*
 * Defines the contract for a profile screen's view model by binding three nested types as the type
 * arguments of ViewModelContract. ProfileEvent carries what the screen sends in: clicks plus text,
 * consent and date input. ProfileEffect carries what comes back: navigation, date picking,
 * contact, loading, success, error and two-step confirmation signals. ViewState holds the profile
 * data and birth dates the screen renders.
 */
package com.lorlalin.shared.features.profile

import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.presentation.ViewModelContract
import org.joda.time.LocalDate

interface ProfileContract2 :
    ViewModelContract<ProfileContract2.ProfileEvent, ProfileContract2.ViewState, ProfileContract2.ProfileEffect>{

    sealed class ProfileEvent : ViewModelContract.ViewEffect {
        object OnLoadData : ProfileEvent()
        object OnContactUsClicked : ProfileEvent()
        object OnRetryClicked : ProfileEvent()
        object OnBackClicked : ProfileEvent()
        object OnLogoutClicked : ProfileEvent()
        object OnEditAllergensClicked : ProfileEvent()
        data class OnFirstNameChangedInput(val text: String) : ProfileEvent()
        data class OnLastNameChangedInput(val text: String) : ProfileEvent()
        data class OnPhoneChangedInput(val text: String) : ProfileEvent()
        data class OnPostalChangedInput(val text: String) : ProfileEvent()
        object OnPickDateClicked : ProfileEvent()
        data class PersonalInfoConsentInput(
            val isConsented: Boolean
        ) : ProfileEvent()
        object OnUpdateClicked : ProfileEvent()
        /**
         * Month and day are always given, but year is nullable, so a date can be entered without a
         * year.
         */
        data class UpdateDateInput(val month: Int, val dayOfMonth: Int, val year: Int?) :
            ProfileEvent()

        object OnSaveClicked : ProfileEvent()
        object OnAddressClicked : ProfileEvent()
        /**
         * Carries the whole form at once. Names and email must be present, while phone, postal and
         * both birth dates may be null. The birth dates are plain strings here, unlike the
         * LocalDate fields in ViewState.
         */
        data class UpdateCustomerInput(
            val firstName: String,
            val lastName: String,
            val email: String,
            val phone: String?,
            val postal: String?,
            val birthDate: String?,
            val serverBirthDate: String?
        ) : ProfileEvent()
    }

    sealed class ProfileEffect : ViewModelContract.Effect {
        object NavigateBackEffect : ProfileEffect()
        object NavigateToLoginEffect : ProfileEffect()
        object NavigateToHomeEffect : ProfileEffect()
        data class OnUserNeedContactUs(val description: String) : ProfileEffect()
        /**
         * All three date parts are nullable, so the picker can open with nothing preselected, and
         * isYearRequired says whether a year must be chosen.
         */
        data class PickDateEffect(val dayOfMonth: Int?, val monthOfYear: Int?, val year: Int?, val isYearRequired: Boolean) : ProfileEffect()
        object ShowContactUsEffect : ProfileEffect()
        object ShowLoadingEffect : ProfileEffect()
        data class ErrorEffect(val message: String) : ProfileEffect()
        object ShowSuccessEffect : ProfileEffect()
        object ShowSaveSuccessEffect : ProfileEffect()
        data class ShowTwoAuthEffect(val phone: String) : ProfileEffect()
    }

    /**
     * Keeps the birth date held on the server apart from the one selected on screen, and both may
     * be null.
     */
    data class ViewState(
        val isLoading: Boolean,
        val profileData: ProfileData,
        val birthDateOnServer: LocalDate?,
        val selectedBirthDate: LocalDate?,
        val isGuest : Boolean,
        val hasUserChangeProfile : Boolean,
        val allergenFilterSelectedCount: Int,
        val personalInfoConsentViewState: PersonalInfoConsentView.ViewState
    )
}
