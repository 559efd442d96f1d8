/*
 * Drives a profile editing screen by turning each UI event into a Result and mapping that result
 * twice: once through toEffect into an optional one-shot ProfileEffect, and once through
 * toViewState into a new ViewState. The editable form lives in the mutable profileState, which
 * field transformers and applyCustomer change in place and which currentState copies into every
 * state it builds. After each customer load, lastProfileState keeps a snapshot so that later edits
 * can be detected. Loading the customer, looking up the postal code, saving and refreshing
 * allergies each run in their own viewModelScope coroutine through a loader that is given this
 * view model.
 */
package com.lorlalin.shared.features.profile

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.ProfilePreferences
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.features.profile.ProfileContract2.ProfileEffect
import com.lorlalin.shared.features.profile.ProfileContract2.ProfileEvent
import com.lorlalin.shared.features.profile.ProfileContract2.ViewState
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import app.api2.Result2 as Result
import app.validation.PasswordValidator

class ProfileViewModel(
    internal val getCachedCustomerUseCase: GetCachedCustomerUseCase,
    internal val saveCustomerUseCase: GetObservableCustomerUseCase,
    internal val getPostalCodeByUserLocationUseCase: GetPostalCodeByUserLocationUseCase,
    internal val allergyUseCase: CustomerUpdateUseCase,
    private val userDataValidator: PasswordValidator,
    private val settings: AppSettings
) : BaseViewModel<ProfileContract2.ProfileEvent, ProfileContract2.ViewState, ProfileContract2.ProfileEffect>(), ProfileContract2 {
    /**
     * The last customer passed through applyCustomer, later patched by AllergyResult;
     * UpdateCustomerInput does nothing while it is null.
     */
    private var customer: Customer? = null
    /**
     * Shared by reference, so a mutation made by a transformer or by applyCustomer shows up in the
     * next state that currentState builds.
     */
    private var profileState: ProfileData = ProfileData()
    /**
     * Null until the first customer load, which keeps needsDatePicker from comparing the form
     * against anything before then.
     */
    private var lastProfileState: ProfileData? = null

    init {
        // The fetch starts at construction, before the screen sends any event.
        getCustomer()
    }

    override fun handleEvent(event: ProfileEvent) {
        when {
            event is ProfileEvent.UpdateCustomerInput ->
                customer?.let { customer ->
                    val newCustomer = customer.copy(
                        first = event.firstName,
                        last = event.lastName,
                        email = event.email,
                        phone = event.phone,
                        postalCode = event.postal,
                        birthDate = when {
                            // A blank typed date clears the birth date. A blank server-format date
                            // keeps the stored one. Otherwise the server-format string is used, so
                            // a typed date of "" gives null even when serverBirthDate is filled.
                            event.birthDate.isNullOrBlank() -> null
                            event.serverBirthDate.isNullOrBlank() -> customer.birthDate
                            else -> event.serverBirthDate
                        }
                    )
                    onUpdateCustomer(newCustomer)
                }

            // Opening allergen editing starts the postal code lookup.
            event is ProfileEvent.OnEditAllergensClicked -> onGetPostalCode()

            event is ProfileEvent.OnFirstNameChangedInput -> {
                // The lambda is not run here: toViewState runs it against profileState when it
                // handles the TransformProfileResult. The same applies to the other three field
                // events below.
                val transformer = { profileData: ProfileData ->
                    profileData.firstName = event.text
                }
                Result.Success(TransformProfileResult(transformer)).apply(::applyResult)
            }

            event is ProfileEvent.OnLastNameChangedInput -> {
                val transformer = { profileData: ProfileData ->
                    profileData.lastName = event.text
                }
                Result.Success(TransformProfileResult(transformer)).apply(::applyResult)
            }

            event is ProfileEvent.OnPhoneChangedInput -> {
                val transformer = { profileData: ProfileData ->
                    profileData.phone = event.text
                }
                Result.Success(TransformProfileResult(transformer)).apply(::applyResult)
            }

            event is ProfileEvent.OnPostalChangedInput -> {
                val transformer = { profileData: ProfileData ->
                    profileData.postal = event.text
                }
                Result.Success(TransformProfileResult(transformer)).apply(::applyResult)
            }

            event is ProfileEvent.OnAddressClicked -> {
                // The toolbar's back arrow (ProfileActionClickListener's kind 1) closes the profile.
                Result.Success(ProfileEffect.NavigateBackEffect).apply(::applyEffect)
            }

            // These four clicks send data-less markers. toEffect maps Save to
            // NavigateToHomeEffect, Reset to ShowSaveSuccessEffect, Retry to ShowSuccessEffect and
            // Back to ShowContactUsEffect, and toViewState leaves the state as it is.
            event is ProfileEvent.OnContactUsClicked ->
                Result.Success(Save).apply(::applyResult)

            event is ProfileEvent.OnBackClicked ->
                Result.Success(Reset).apply(::applyResult)

            event is ProfileEvent.OnLogoutClicked ->
                Result.Success(Retry).apply(::applyResult)

            event is ProfileEvent.OnSaveClicked ->
                Result.Success(Back).apply(::applyResult)

            // The year may be null. toViewState then builds the date with 1960 as the year.
            event is ProfileEvent.UpdateDateInput ->
                Result.Success(
                    UpdateDateResult(
                        event.month,
                        event.dayOfMonth,
                        event.year
                    )
                ).apply(::applyResult)

            event is ProfileEvent.OnRetryClicked -> {
                // With no state or no selected date, all three picker fields are null.
                val selectedBirthDate = viewState.value?.selectedBirthDate
                val datePickerResult = ShowDatePickerResult(
                    dayOfMonth = selectedBirthDate?.dayOfMonth,
                    monthOfYear = selectedBirthDate?.monthOfYear,
                    year = selectedBirthDate?.year
                )
                Result.Success(datePickerResult).apply(::applyResult)
            }

            // These events are matched with == rather than by type, so they match on equality.
            event == ProfileEvent.OnUpdateClicked -> getCustomer()

            event == ProfileEvent.OnPickDateClicked -> getAllergy()

            // The Cancel marker becomes NavigateToLoginEffect.
            event == ProfileEvent.OnLoadData ->
                Result.Success(Cancel).apply(::applyResult)

            event is ProfileEvent.PersonalInfoConsentInput ->
                Result.Success(PersonalInfoConsentResult(event.isConsented)).apply(::applyResult)
        }
    }

    /**
     * Success data that is already a ProfileEffect, such as NavigateBackEffect from
     * OnAddressClicked, passes through unchanged. Any unlisted data type produces no effect.
     */
    override fun toEffect(result: Result<*>): ProfileEffect? {
        return when (result) {
            is Result.Success<*> -> {
                when (val data = result.data) {
                    is CustomerUpdateUseCase.CustomerUpdateResult -> ProfileEffect.ShowLoadingEffect
                    is Save -> ProfileEffect.NavigateToHomeEffect
                    is Reset -> ProfileEffect.ShowSaveSuccessEffect
                    is Retry -> ProfileEffect.ShowSuccessEffect
                    is Back -> ProfileEffect.ShowContactUsEffect
                    is Cancel -> ProfileEffect.NavigateToLoginEffect
                    is ShowDatePickerResult -> {
                        val isBirthYearHidden = settings.isBirthYearHidden()
                        // The fourth argument is true only when settings do not hide the birth
                        // year.
                        ProfileEffect.PickDateEffect(data.dayOfMonth, data.monthOfYear, data.year, !isBirthYearHidden)
                    }

                    is ProfileEffect -> data
                    else -> null
                }
            }

            is Result.Error -> {
                // A ServerException shows its errorDescription and a ConnectionException navigates
                // back. Any other exception shows its localizedMessage, or fixed fallback text
                // when that is null.
                when (val exception = result.exception) {
                    is ServerException -> ProfileEffect.ErrorEffect(message = exception.errorDescription)
                    is ConnectionException -> ProfileEffect.NavigateBackEffect
                    else -> ProfileEffect.ErrorEffect(message = exception.localizedMessage ?: "Unknown Exception")
                }
            }

            else -> null
        }
    }

    /**
     * Every Success data type must be listed here, or an IllegalArgumentException is thrown. An
     * Error clears loading, and any other Result sets isLoading to true.
     */
    override fun toViewState(result: Result<*>): ViewState {
        return when (result) {
            is Result.Success<*> -> {
                when (val data = result.data) {
                    is GetObservableCustomerResult -> data.customer.applyCustomer()
                    is GetPostalCodeByUserLocationUseCase.GetPostalCodeResult -> {
                        val postalCode = data.postalCode
                        when {
                            // A blank code only clears loading and leaves the postal field as it
                            // was. A non-blank code goes into a copy of profileState for this
                            // state only.
                            postalCode.isNullOrBlank() -> currentState.copy(isLoading = false)
                            else ->
                                currentState.copy(
                                    isLoading = false,
                                    profileData = profileState.copy(postal = postalCode)
                                )
                        }
                    }

                    is CustomerUpdateUseCase.CustomerUpdateResult -> data.customer.applyCustomer()
                    is UpdateDateResult -> {
                        // The month goes straight into Joda's LocalDate, which counts months from
                        // 1 to 12. For example, month 3, day 14 and a null year give 1960-03-14.
                        val selectedDate = LocalDate(
                            data.year ?: 1960,
                            data.month,
                            data.dayOfMonth
                        )
                        val newCurrentState = currentState
                        // The flag is computed with the new date, and the consent statement is
                        // shown only when something changed and settings enable it.
                        val hasUserChangeProfile = newCurrentState.needsDatePicker(selectedDate)
                        newCurrentState.copy(
                            profileData = profileState.copy(),
                            selectedBirthDate = selectedDate,
                            hasUserChangeProfile = hasUserChangeProfile,
                            personalInfoConsentViewState =
                                newCurrentState.personalInfoConsentViewState.copy(
                                    isShown =
                                        hasUserChangeProfile && settings.shouldDisplayPersonalInformationStatement,
                                    statementUrl = settings.personalInformationStatement
                                )
                        )
                    }

                    is Save,
                    is Reset,
                    is Retry,
                    is Back,
                    is Cancel,
                    is ShowDatePickerResult -> currentState
                    is TransformProfileResult -> {
                        // The transformer mutates the shared profileState, and currentState then
                        // copies that same object into the state.
                        data.update(profileState)
                        val newCurrentState = currentState
                        // With no date passed, only form edits and the already selected birth date
                        // count as changes.
                        val hasUserChangeProfile = newCurrentState.needsDatePicker()
                        newCurrentState.copy(
                            hasUserChangeProfile = hasUserChangeProfile,
                            personalInfoConsentViewState =
                                newCurrentState.personalInfoConsentViewState.copy(
                                    isShown =
                                        hasUserChangeProfile && settings.shouldDisplayPersonalInformationStatement,
                                    statementUrl = settings.personalInformationStatement
                                )
                        )
                    }

                    is AllergyResult -> {
                        // The count is the number of preference entries whose value is true, so
                        // {a=true, b=false, c=true} gives 2. It is 0 when the customer or its
                        // profile is null.
                        customer = customer?.copy(allergyProfile = data.allergyProfile)
                        currentState.copy(
                            allergenFilterSelectedCount = customer?.allergyProfile?.preference?.filter { it.value }?.size
                                ?: 0
                        )
                    }

                    is PersonalInfoConsentResult -> {
                        // Any toggle marks the consent as valid, whether or not it is checked.
                        val consentViewState = currentState.personalInfoConsentViewState
                        currentState.copy(
                            personalInfoConsentViewState = consentViewState.copy(
                                isConsentChecked = data.isConsented,
                                isConsentValid = true
                            )
                        )
                    }

                    is ProfileEffect -> currentState.copy(isLoading = false)
                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }

            is Result.Error -> currentState.copy(isLoading = false)
            else -> currentState.copy(isLoading = true)
        }
    }

    private fun getCustomer() {
        // Each call launches a separate coroutine, and viewModelScope cancels it when the view
        // model is cleared.
        viewModelScope.launch {
            CustomerLoader(this@ProfileViewModel).load()
        }
    }

    private fun onGetPostalCode() {
        viewModelScope.launch {
            PostalCodeLoader(this@ProfileViewModel).load()
        }
    }

    private fun onUpdateCustomer(customer: Customer) {
        viewModelScope.launch {
            CustomerUpdateLoader(this@ProfileViewModel, customer).load()
        }
    }

    private fun getAllergy() {
        viewModelScope.launch {
            AllergyLoader(this@ProfileViewModel).load()
        }
    }

    private val currentState: ViewState
        get() {
            // The latest emitted state always gets the live profileState. Before any state exists,
            // a guest state with nothing loaded is built instead.
            val viewState = viewState.value
            return viewState?.copy(profileData = profileState)
                ?: ViewState(
                    isLoading = false,
                    profileData = profileState,
                    birthDateOnServer = null,
                    selectedBirthDate = null,
                    isGuest = true,
                    hasUserChangeProfile = false,
                    allergenFilterSelectedCount = 0,
                    personalInfoConsentViewState = PersonalInfoConsentView.ViewState()
                )
        }

    /**
     * Returns true when the form differs from the snapshot taken at the last load, when the
     * selected birth date differs from the server's, or when a newly picked date differs from the
     * server's. For example, server 1990-05-01 and pick 1990-05-02 gives true.
     */
    private fun ViewState.needsDatePicker(selectedDate: LocalDate? = null): Boolean =
        when {
            lastProfileState != profileState && lastProfileState != null && profileState != null -> true
            selectedBirthDate != birthDateOnServer -> true
            selectedDate != null && selectedDate != birthDateOnServer -> true
            else -> false
        }

    private fun Customer.applyCustomer(): ViewState {
        customer = this
        val newBirthdate =
            if (birthDate.isNullOrEmpty()) null
            else try {
                // Parsed with Joda's LocalDate from the string. A string that cannot be parsed
                // prints its stack trace and leaves the birth date null.
                LocalDate(customer?.birthDate)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        // The current profile data is updated in place
        val profileData = profileState
        // Null names, email and postal code become empty strings, while the phone is copied as it
        // is.
        profileData.firstName = first ?: ""
        profileData.lastName = last ?: ""
        profileData.email = email ?: ""
        profileData.postal = postalCode ?: ""
        profileData.phone = phone
        profileData.canChangePhone = !this@ProfileViewModel.settings.isPhoneNumberReadOnly
        // The password can be changed when OAuth is off or when the customer has no OAuth
        // provider.
        profileData.canChangePassword = !this@ProfileViewModel.settings.isOauthEnabled() || oauth?.provider == null
        profileData.canChangePostal = this@ProfileViewModel.settings.signUpPages
            .contains(NavigationPage.PostalCode)
        // Postal code and birth date are editable only when the sign-up flow includes their pages.
        profileData.canChangeBirthDay = this@ProfileViewModel.settings.signUpPages
            .contains(NavigationPage.BirthDate)
        profileData.canChangeDietaryRestriction = this@ProfileViewModel.settings.isAllergensSupported
        profileData.canChangeAccessCodes = this@ProfileViewModel.settings.defaultSettings.isAccessCodeEnabled
        profileState = profileData
        // The snapshot is taken after every field is set, so right after a load needsDatePicker
        // sees no form change.
        lastProfileState = profileState.copy()
        val newCurrentState = currentState
        return newCurrentState.copy(
            isLoading = false,
            profileData = profileState,
            birthDateOnServer = newBirthdate,
            selectedBirthDate = newCurrentState.selectedBirthDate ?: newBirthdate,
            isGuest = isGuest,
            allergenFilterSelectedCount = allergyProfile?.preference?.filter { it.value }?.size
                ?: 0
        )
    }

    /**
     * Equality of this data class compares the lambda reference.
     */
    private data class TransformProfileResult(val update: (ProfileData) -> Unit)

    /**
     * Data-less marker. Its only meaning is the effect that toEffect maps it to.
     */
    private object Save

    /**
     * A null year is replaced by 1960 when the date is built.
     */
    private data class UpdateDateResult(val month: Int, val dayOfMonth: Int, val year: Int?)

    internal data class AllergyResult(val allergyProfile: ProfilePreferences?)

    private object Reset

    /**
     * Fields are null when no birth date has been selected.
     */
    private data class ShowDatePickerResult(
        val dayOfMonth: Int?,
        val monthOfYear: Int?,
        val year: Int?
    )

    private object Retry

    private object Back

    private object Cancel

    /**
     * Carries the checkbox value into the consent part of the view state.
     */
    private data class PersonalInfoConsentResult(val isConsented: Boolean)
}
