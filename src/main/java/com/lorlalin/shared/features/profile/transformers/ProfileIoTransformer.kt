/*
 * Holds the mappings between the profile view, its store and the outer bindings. Two function
 * properties turn view actions into either store events or outer effects.
 * inputToStoreInputObserver maps outer inputs to store events. viewStateObserver turns each store
 * view state into the view's state model and renders it. The observer classes in this package take
 * a mapping plus this transformer and read its store and dependencies.output to deliver results.
 */
package com.lorlalin.shared.features.profile.transformers

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder
import com.lorlalin.shared.features.profile.ProfileContract
import com.lorlalin.shared.features.profile.ProfileContract2 as ProfileStore
import com.lorlalin.shared.features.profile.ProfileContract3 as ProfileView
import com.lorlalin.shared.features.profile.ProfileContract3.ProfileAction.*
import org.joda.time.format.DateTimeFormat
import app.settings2.AppSettingsHolder

/**
 * store receives every dispatched event. dependencies supplies output and navigation, and
 * viewStateObserver requires navigation to be an AppSettingsHolder whenever a birth date is
 * present; otherwise the cast throws.
 */
class ProfileIoTransformer(
    val store: ProfileStore,
    val dependencies: ProfileContract.ProfileBindings
) {
    /**
     * A null action maps to null. The when lists every action plus null with no else, so a new
     * ProfileAction subtype must be added here before this compiles. UpdateCustomer copies all
     * seven fields and the text-change actions forward their text. OnChangePasswordClicked,
     * OnRetryClicked and OnPostalIconClicked return null, so they never reach the store.
     */
    val transformUiToStoreInput: (ProfileView.ProfileAction?) -> ProfileStore.ProfileEvent? =
        {
            when (it) {
                is UpdateCustomer -> ProfileStore.ProfileEvent.UpdateCustomerInput(
                    it.firstName,
                    it.lastName,
                    it.email,
                    it.phone,
                    it.postal,
                    it.birthDate,
                    it.serverBirthDate
                )

                is OnFirstNameChanged -> ProfileStore.ProfileEvent.OnFirstNameChangedInput(it.text)
                is OnLastNameChanged -> ProfileStore.ProfileEvent.OnLastNameChangedInput(it.text)
                is OnPhoneChanged -> ProfileStore.ProfileEvent.OnPhoneChangedInput(it.text)
                is OnPostalChanged -> ProfileStore.ProfileEvent.OnPostalChangedInput(it.text)
                is OnAddressSearchClicked -> ProfileStore.ProfileEvent.OnBackClicked
                is OnPostalIconClicked -> null
                is ProfileView.ProfileAction.OnContinueClicked -> ProfileStore.ProfileEvent.OnAddressClicked
                is OnDismissErrorClicked -> ProfileStore.ProfileEvent.OnContactUsClicked
                is OnGuestLoginClicked -> ProfileStore.ProfileEvent.OnLogoutClicked
                is OnBirthDateClicked -> ProfileStore.ProfileEvent.OnSaveClicked
                is OnSubmitClicked -> ProfileStore.ProfileEvent.OnLoadData
                is OnCancelClicked -> ProfileStore.ProfileEvent.OnRetryClicked
                is OnChangePasswordClicked, is OnRetryClicked, null -> null
            }
        }

    /**
     * Only the three actions that transformUiToStoreInput maps to null produce an effect here.
     * Every other action returns null, so between the two functions each action goes to the store
     * or to the output, never both.
     */
    val transformUiToControllerOutput: (ProfileView.ProfileAction) -> ProfileContract.ProfileEffect? =
        {
            when (it) {
                is ProfileView.ProfileAction.OnChangePasswordClicked -> ProfileContract.ProfileEffect.NavigateToRegistration
                is ProfileView.ProfileAction.OnRetryClicked -> ProfileContract.ProfileEffect.NavigateToPersonalDetails
                is ProfileView.ProfileAction.OnPostalIconClicked -> ProfileContract.ProfileEffect.NavigateToDeleteProfile
                else -> null
            }
        }

    /**
     * Each call builds a new observer bound to this transformer. UpdateDate passes month first,
     * then dayOfMonth, then year. Inputs not listed map to null and are not dispatched.
     */
    fun inputToStoreInputObserver() = InputToStoreObserver<ProfileContract.ProfileInput>({
        when (it) {
            is ProfileContract.ProfileInput.UpdateDate -> ProfileStore.ProfileEvent.UpdateDateInput(
                it.month,
                it.dayOfMonth,
                it.year
            )

            is ProfileContract.ProfileInput.DismissRequested -> ProfileStore.ProfileEvent.OnUpdateClicked
            is ProfileContract.ProfileInput.RefreshRequested -> ProfileStore.ProfileEvent.OnPickDateClicked
            else -> null
        }
    }, this)

    /**
     * Each ViewState emitted to the returned observer is turned into a ProfileState and rendered
     * to the given view.
     */
    fun viewStateObserver(view: ProfileView) =
        object : Observer<ProfileStore.ViewState> {
            override fun onChanged(viewState: ProfileStore.ViewState) {
                // A date the user has selected takes priority over the server's date. birthDate is
                // null only when both are null, and then nothing is formatted.
                val birthDate = viewState.selectedBirthDate ?: viewState.birthDateOnServer
                val newProfileData = viewState.profileData.copy()
                // personalInfoConsentViewState is passed by position after the named arguments, so
                // it must stay in the constructor's ninth slot.
                val data = ProfileView.ProfileState(
                    isLoading = viewState.isLoading,
                    profileData = newProfileData,
                    birthDateSelected = viewState.selectedBirthDate,
                    birthDateOnServer = viewState.birthDateOnServer,
                    birthDateToDisplay = if (birthDate == null) null else {
                        // the value is read but not used by the formatting below
                        (dependencies.navigation as AppSettingsHolder).appSettings
                        // "dd MMMM" gives a two-digit day and the full month name without a year;
                        // for example, 5 March prints as "05 March".
                        DateTimeFormat.forPattern("dd MMMM").print(birthDate)
                    },
                    allergenFilterSelectedCount = viewState.allergenFilterSelectedCount,
                    isGuest = viewState.isGuest,
                    hasUserChangeProfile = viewState.hasUserChangeProfile,
                    viewState.personalInfoConsentViewState
                )
                // A new DefaultBinder renders the assembled state into the view for each emission.
                with(DefaultBinder()) { renderModel(data, view) }
            }
        }
}
