/*
 * Drives a multi-page account migration wizard: welcome, four-digit code, new password, then
 * optional name, phone and email, postal code, birth date and email-subscription pages. Screen
 * events arrive in handleEvent, which stores page input and starts use-case coroutines. Every
 * outcome is wrapped in a Result and passed to the inherited applyResult or applyEffect, and the
 * overrides toViewState and toEffect turn each Result into a new MigrationViewState and an
 * optional Effect. After the password change, the chain checkPhoneStep, checkPostalStep,
 * checkEmailStep and navigateToSubscribe picks the first page still needing input.
 * SetInitialDataEvent must come first, because flowData is lateinit and resetCode reads it.
 */
package com.lorlalin.shared.features.migration.flow

import androidx.lifecycle.viewModelScope
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.ChangePasswordUnauthorizedResult
import com.lorlalin.shared.domain.usecases.ChangePasswordUnauthorizedUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase.GetPostalCodeResult
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase.CustomerUpdateResult
import com.lorlalin.shared.features.registration.reset.CheckCodeUseCase
import com.lorlalin.shared.features.registration.reset.CheckCodeUseCase.CheckCodeResult
import com.lorlalin.shared.features.registration.reset.ResetPasswordUseCase
import com.lorlalin.shared.features.registration.reset.ResetPasswordUseCase.ResetPasswordSuccessResult
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.SingleLiveEvent
import kotlinx.coroutines.launch
import app.api2.Result2 as Result
import app.validation.PasswordValidator

class MigrationViewModel(
    internal val resetPasswordUseCase: ResetPasswordUseCase,
    internal val resetCodeUseCase: CheckCodeUseCase,
    internal val customerUseCase: ChangePasswordUnauthorizedUseCase,
    internal val postalCodeUseCase: GetPostalCodeByUserLocationUseCase,
    internal val profileUseCase: CustomerUpdateUseCase,
    getCachedCustomerUseCase: GetCachedCustomerUseCase,
    internal val validator: PasswordValidator,
    private val appSettings: AppSettings,
) : BaseViewModel<Event, MigrationViewState, Effect>() {

    /**
     * Set only by SetInitialDataEvent, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var flowData: MigrationFlowData
    /**
     * Updated only by SetVisibleChildEvent; it gates navigation after a reset and is what
     * NextClickedEvent reports.
     */
    private var currentPage: MigrationNavigationPage = MigrationNavigationPage.WELCOME

    /**
     * Assigned only when a ChangePasswordUnauthorizedResult arrives; the step checks test
     * isInitialized and treat a missing customer like a missing value.
     */
    internal lateinit var customer: Customer

    /**
     * Uses the flow data's email for the reset-password flow type and the welcome page's email for
     * any other type.
     */
    internal val resetCode
        get() = (flowData as? MigrationFlowData.MigrationWithResetPasswordFlowData)?.email
                ?: state.welcomeViewState.email

    /**
     * Falls back to a fresh default state while no view state has been emitted yet.
     */
    private val state: MigrationViewState
        get() = viewState.value ?: MigrationViewState()

    val navigationEvents = SingleLiveEvent<Effect.ProceedNextEffect>()

    /**
     * Most branches leave effect null, so only the listed results produce a one-shot effect;
     * Loading never does.
     */
    override fun toEffect(result: Result<*>): Effect? {

        var effect: Effect? = null

        when (result) {
            is Result.Success<*> -> {
                when (val data = result.data) {
                    is Effect.SetStartDestinationEffect -> {
                        effect = data
                    }
                    is Effect.NavigateToNextPageEffect -> {
                        effect = data
                    }
                    is ResetPasswordSuccessResult -> {
                        when (appSettings.restorePasswordWay) {
                            DefaultSettings.RestorePasswordWay.Code -> effect =
                                Effect.ShowErrorDialogEffect
                            DefaultSettings.RestorePasswordWay.External -> effect =
                                Effect.NavigateToLoginPageWithMessageEffect(data.email)
                        }
                    }
                    is GetPostalCodeResult -> {
                        // Only a postal code that fails validation raises an effect; a valid one
                        // is shown through toViewState alone.
                        if (!validator.isValidPostalCode(data.postalCode))
                            effect = Effect.PostalCodNotValidEffect(data.postalCode)
                    }
                    is CustomerUpdateResult -> {
                        effect = Effect.NavigateBackEffect
                    }
                    null -> {
                    }
                }
            }
            is Result.Error -> {
                when (result.exception) {
                    is ServerException -> {
                        // Server errors show the server's own description rather than the
                        // exception message.
                        effect = Effect.ErrorEffect(result.exception.errorDescription)
                    }
                    is ConnectionException -> {
                        effect = Effect.ShowKeyboardEffect
                    }
                    else -> {
                        // Any other error, including the invalid-code error built in toViewState,
                        // shows its message, e.g. "Entered code: 1234 is invalid".
                        effect = Effect.ErrorEffect(
                            result.exception.localizedMessage ?: "Unknown Exception"
                        )
                    }
                }
            }
            is Result.Loading -> {
            }
        }

        return effect
    }

    /**
     * Besides building the next state, some branches trigger navigation or further results as side
     * effects, so this is not a pure mapping.
     */
    override fun toViewState(result: Result<*>): MigrationViewState {
        val oldState = viewState.value ?: MigrationViewState()
        val viewState = when (result) {
            is Result.Success<*> -> {
                when (val data = result.data) {
                    is Result2.UpdateViewStateResult -> {
                        // A whole-state replacement, as produced by setState, is returned
                        // unchanged.
                        data.viewState
                    }
                    is Result2.UpdateChildViewStateResult -> {
                        // A page's input replaces only its own child state and leaves the rest of
                        // the state and the loading flag untouched.
                        when (val childViewState = data.childViewState) {
                            is ChildViewState.MigrationWelcomeViewState -> oldState.copy(
                                welcomeViewState = childViewState
                            )
                            is ChildViewState.FourDigitsViewState -> oldState.copy(
                                fourDigitsViewState = childViewState
                            )
                            is ChildViewState.NewPasswordViewState -> oldState.copy(
                                newPasswordViewState = childViewState
                            )
                            is ChildViewState.PostalCodeViewState -> oldState.copy(
                                postalCodeViewState = childViewState
                            )
                            is ChildViewState.SubscribeToEmailsViewState -> oldState.copy(
                                subscribeToEmailsViewState = childViewState
                            )
                            is ChildViewState.BirthDateViewState -> oldState.copy(
                                birthDateViewState = childViewState
                            )
                            is ChildViewState.EmailAndPhoneViewState -> oldState.copy(
                                emailAndPhoneViewState = childViewState
                            )
                            is ChildViewState.FirstAndLastNameViewState -> oldState.copy(
                                firstAndLastNameViewState = childViewState
                            )
                        }
                    }
                    is ResetPasswordSuccessResult -> {
                        // Navigation to the code page happens only from the welcome page, so a
                        // resend from the code page (DismissEvent) just ends loading.
                        if (currentPage == MigrationNavigationPage.WELCOME &&
                            appSettings.restorePasswordWay == DefaultSettings.RestorePasswordWay.Code
                        ) {
                            navigateTo(MigrationNavigationPage.FOUR_DIGITS)
                        }
                        state.copy(isLoading = false)
                    }
                    is CheckCodeResult -> {
                        // An invalid code is fed back as an Error, which ends loading here and
                        // produces an ErrorEffect in toEffect.
                        if (data.isValid) navigateTo(MigrationNavigationPage.NEW_PASSWORD)
                        else applyResult(Result.Error(Exception("Entered code: ${data.code} is invalid")))
                        state.copy(isLoading = false)
                    }
                    is ChangePasswordUnauthorizedResult -> {
                        customer = data.customer
                        // Prefills the name, contact and postal pages from the returned customer,
                        // with null fields shown as empty strings.
                        setState(
                            oldState.copy(
                                firstAndLastNameViewState = ChildViewState.FirstAndLastNameViewState(
                                    firstName = data.customer.first ?: "",
                                    lastName = data.customer.last ?: ""
                                ),
                                emailAndPhoneViewState = ChildViewState.EmailAndPhoneViewState(
                                    email = data.customer.email ?: "",
                                    phone = data.customer.phone ?: ""
                                ),
                                postalCodeViewState = ChildViewState.PostalCodeViewState(
                                    code = data.customer.postalCode ?: ""
                                )
                            )
                        )
                        // With a non-blank first and last name the name page is skipped and the
                        // chain continues at the phone check, e.g. first "Ann", last "Lee" moves
                        // on to checkPhoneStep.
                        if (::customer.isInitialized && validator.isNonBlank(customer.first)
                            && validator.isNotBlankString(customer.last)
                        ) {
                            checkPhoneStep()
                        } else {
                            navigateTo(MigrationNavigationPage.NAME_AND_SURNAME)
                        }
                        // setState above may already have replaced the current state
                        state.copy(isLoading = false)
                    }
                    is GetPostalCodeResult -> {
                        // A null or empty postal code keeps the old postal code.
                        if (!data.postalCode.isNullOrEmpty()) oldState.copy(
                            postalCodeViewState = ChildViewState.PostalCodeViewState(
                                code = data.postalCode
                            ),
                            isLoading = false
                        ) else oldState.copy(isLoading = false)
                    }
                    is CustomerUpdateResult -> {
                        // Loading ends here; the NavigateBackEffect from toEffect closes the flow.
                        oldState.copy(isLoading = false)
                    }
                    else -> {
                        // Any other success payload is a programming error and throws rather than
                        // being ignored.
                        throw IllegalArgumentException("Success is not handled for data = $data")
                    }
                }
            }
            is Result.Error -> {
                // Errors only clear loading; the message itself is carried by toEffect.
                oldState.copy(isLoading = false)
            }
            is Result.Loading -> {
                oldState.copy(isLoading = true)
            }
        }

        return viewState
    }
    /**
     * Goes through applyResult so that a direct state change and a use-case result share one path.
     */
    private fun setState(state: MigrationViewState) {
        applyResult(Result.Success(Result2.UpdateViewStateResult(state)))
    }

    /**
     * Sent with applyEffect as a Success so that toEffect passes the NavigateToNextPageEffect
     * through unchanged.
     */
    private fun navigateTo(page: MigrationNavigationPage) {
        val nextPageEffect = Effect.NavigateToNextPageEffect(page)
        val result = Result.Success<Effect.NavigateToNextPageEffect>(nextPageEffect)
        applyEffect(result)
    }

    /**
     * Despite its name this step checks the birth date: a blank one leads to the birth date page
     * only when the app requires it, otherwise straight to the subscription page.
     */
    private fun checkEmailStep() {
        if (!::customer.isInitialized || customer.birthDate.isNullOrBlank()) {
            if (appSettings.isBirthDateRequired()) {
                navigateTo(MigrationNavigationPage.BIRTH_DATE)
            } else {
                navigateToSubscribe()
            }
        } else {
            navigateToSubscribe()
        }
    }

    /**
     * An invalid phone leads to the phone and email page only when a phone is required for orders;
     * otherwise the chain goes on to the postal code check.
     */
    private fun checkPhoneStep() {
        if (!::customer.isInitialized || !validator.isValidPhone(customer.phone)) {
            if (appSettings.isPhoneNumberRequiredForOrder) {
                navigateTo(MigrationNavigationPage.PHONE_AND_EMAIL)
            } else {
                checkPostalStep()
            }
        } else {
            checkPostalStep()
        }
    }

    /**
     * Example: valid phone, invalid postal code and postal code required leads to POSTAL_CODE; if
     * not required, the birth date check follows.
     */
    private fun checkPostalStep() {
        if (!::customer.isInitialized || !validator.isValidPostalCode(customer.postalCode)) {
            if (appSettings.isPostalCodeRequired()) {
                navigateTo(MigrationNavigationPage.POSTAL_CODE)
            } else {
                checkEmailStep()
            }
        } else {
            checkEmailStep()
        }
    }

    /**
     * Fills the subscription page with the terms and privacy links before navigating, so the page
     * shows them on arrival.
     */
    private fun navigateToSubscribe() {
        setState(
            state.copy(
                subscribeToEmailsViewState = ChildViewState.SubscribeToEmailsViewState(
                    termsAndConditionsLink = appSettings.termsAndConditionsUrl,
                    privacyPolicyLink = appSettings.privacyPolicyUrl
                )
            )
        )
        navigateTo(MigrationNavigationPage.SUBSCRIBE_TO_EMAIL)
    }

    /**
     * Concatenates the four digit fields in order, e.g. 1, 2, 3, 4 gives "1234".
     */
    private fun joinDigits(digits: ChildViewState.FourDigitsViewState) = with(digits) {
        "$digit1${digit2}${digit3}${digit4}"
    }

    /**
     * Each launcher below emits Loading first, which sets isLoading in toViewState, then runs its
     * use-case flow inside viewModelScope.
     */
    private fun resetPassword(email: String) {
        viewModelScope.launch {
            applyResult(Result.Loading)
            resetPasswordFlow(email)
        }
    }

    private fun checkCode(email: String, code: String) {
        viewModelScope.launch {
            applyResult(Result.Loading)
            // The flow takes the code before the email, the reverse of this method's parameters.
            checkCodeFlow(code, email)
        }
    }

    /**
     * The code is passed along with the new password, so the code page's digits must still be in
     * state.
     */
    private fun changePasswordUnauthorized(password: String, code: String) {
        viewModelScope.launch {
            applyResult(Result.Loading)
            changePasswordUnauthorizedFlow(password, code)
        }
    }

    private fun updateCustomerAndFinishMigration(migrationViewState: MigrationViewState) {
        viewModelScope.launch {
            // Loading is emitted first; the entered values that pass validation update the customer.
            applyResult(Result.Loading)
            updateCustomerAndFinishMigrationFlow(migrationViewState)
        }
    }

    private fun onGetPostalCode() {
        viewModelScope.launch {
            applyResult(Result.Loading)
            postalCodeFlow()
        }
    }

    /**
     * Runs on the caller's thread; only the launchers move work into coroutines.
     */
    override fun handleEvent(event: Event) {
        when (event) {
            is Event.SetInitialDataEvent -> {
                // Must happen before anything reads resetCode or flowData.
                flowData = event.migrationFlowData
                setState(
                    state.copy(
                        welcomeViewState = ChildViewState.MigrationWelcomeViewState(
                            email = flowData.email
                        )
                    )
                )
                // Only the welcome page is ever set as the start destination.
                applyEffect(
                    Result.Success(Effect.SetStartDestinationEffect(MigrationNavigationPage.WELCOME))
                )
            }

            is Event.NextClickedEvent -> {
                // Next clicks are not handled here. The current page goes out as a one-shot
                // event.
                navigationEvents.value = Effect.ProceedNextEffect(currentPage)
            }

            is Event.GotoNextPageEvent -> {
                // The page's input is stored first, so the branches below read the updated state,
                // e.g. the subscription page passes the state including its own latest values.
                val result = Result.Success(Result2.UpdateChildViewStateResult(event.childViewState))
                applyResult(result)
                when (val vs = event.childViewState) {
                    is ChildViewState.MigrationWelcomeViewState -> resetPassword(resetCode)
                    is ChildViewState.FourDigitsViewState -> {
                        checkCode(resetCode, joinDigits(vs))
                    }
                    is ChildViewState.NewPasswordViewState -> {
                        // Reads the digits stored earlier from the code page, not from this event.
                        changePasswordUnauthorized(vs.password, joinDigits(state.fourDigitsViewState))
                    }
                    is ChildViewState.PostalCodeViewState -> checkEmailStep()
                    is ChildViewState.BirthDateViewState -> navigateToSubscribe()
                    is ChildViewState.SubscribeToEmailsViewState -> {
                        updateCustomerAndFinishMigration(state)
                    }
                    is ChildViewState.EmailAndPhoneViewState -> checkPostalStep()
                    is ChildViewState.FirstAndLastNameViewState -> checkPhoneStep()
                }
            }

            is Event.DismissEvent -> {
                // Clears the entered digits, then requests a new reset for the same email.
                setState(
                    state.copy(
                        fourDigitsViewState = ChildViewState.FourDigitsViewState()
                    )
                )
                resetPassword(resetCode)
            }

            // Sent once the screen's observers are attached; the start destination already went
            // out with the flow data.
            is Event.ViewReadyEvent -> {}

            is Event.LoadEvent -> {
                // Asks for a postal code from the user's location; an empty result keeps the
                // current code.
                onGetPostalCode()
            }

            is Event.SetVisibleChildEvent -> {
                // Captured before currentPage changes, so the button title is applied to the
                // latest state.
                val oldState = state
                currentPage = event.currentPage
                // The subscription page is the last one, so its button reads done while every
                // other page reads next.
                if (currentPage == MigrationNavigationPage.SUBSCRIBE_TO_EMAIL) setState(
                    oldState.copy(btnNextTitle = R.string.mgn_label_done)
                ) else setState(
                    oldState.copy(btnNextTitle = R.string.mgn_label_next)
                )
            }

            is Event.UserSubscribeToEmailsEvent -> {
                // Rebuilds the subscription state keeping both links and only changing the
                // agreement flag.
                val data = state.subscribeToEmailsViewState
                setState(
                    state.copy(
                        subscribeToEmailsViewState = ChildViewState.SubscribeToEmailsViewState(
                            termsAndConditionsLink = data.termsAndConditionsLink,
                            privacyPolicyLink = data.privacyPolicyLink,
                            isSubscribed = event.isAgreed
                        )
                    )
                )
            }
        }
    }

}
