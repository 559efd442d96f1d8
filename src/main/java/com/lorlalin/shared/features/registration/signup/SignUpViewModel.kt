/*
 * Runs a multi-page sign-up and customer-update form. handleEvent validates the input of each
 * child page, then decides whether to submit, check the email, send or verify a two-factor code,
 * or move on, and hands the outcome to applyResult as Result2 values. toViewState folds each
 * result into a single SignUpViewState2 built from currentState(). toEffect turns the same kinds
 * of results into one-off SignUpEffect values such as navigation, dismissal and error messages.
 * The page sequence lives in the mutable pageOrder: it is copied from settings.signUpPages, the
 * two-factor flow can shrink it and a log-out restores it, while currentPage, emailChecked,
 * loggingOut and rateLimited carry flow state from one event to the next, so SetVisibleChildEvent
 * must report the visible page before Close, Back or submit decisions read it.
 */
package com.lorlalin.shared.features.registration.signup

import app.orders.OrderEventSender
import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.LocationPermissionNotGrantedException
import com.lorlalin.shared.domain.exception.LocationServiceNotEnabledException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.CheckEmailUseCase
import com.lorlalin.shared.domain.usecases.CheckTwoFactorAuthUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.UpdateCustomerUseCase
import com.lorlalin.shared.domain.usecases.LogOutUseCase
import com.lorlalin.shared.domain.usecases.CreateGuestUseCase
import com.lorlalin.shared.domain.usecases.SendTwoFactorAuthUseCase
import com.lorlalin.shared.domain.usecases.access_code.AddAccessCodeUseCase
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import app.orders.OrderEvent
import com.lorlalin.shared.features.registration.signin.SignInUseCase
import com.lorlalin.shared.features.registration.signup.SignUpViewState.BirthDateViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.EmailAndPhoneViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.FirstAndLastNameViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.PasswordViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.PostalCodeViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.TermsAndConditionsViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.TwoFactorCodeVerificationViewState
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.SingleLiveEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.api2.Result2
import app.validation.PasswordValidator

/**
 * Takes SignUpEvent values and publishes SignUpViewState2 and SignUpEffect values through
 * BaseViewModel; its use cases, PasswordValidator, AppSettings, analytics sender and string
 * Resources all come in through the constructor.
 */
class SignUpViewModel(
    val customerLookupUseCase: SignUpUseCase,
    val getCustomerUseCase: UpdateCustomerUseCase,
    val refreshSessionUseCase: CreateGuestUseCase,
    val cachedCustomerUseCase: GetCachedCustomerUseCase,
    val postalCodeUseCase: GetPostalCodeByUserLocationUseCase,
    val accessCodeUseCase: CheckEmailUseCase,
    addAccessCodeUseCase: AddAccessCodeUseCase,
    val sendTwoFactorUseCase: SendTwoFactorAuthUseCase,
    val checkTwoFactorUseCase: CheckTwoFactorAuthUseCase,
    val logOutUseCase: LogOutUseCase,
    val validator: PasswordValidator,
    val settings: AppSettings,
    val analyticsTracker: OrderEventSender,
    val resources: Resources,
) : BaseViewModel<SignUpEvent, SignUpViewState2, SignUpEffect>() {

    /**
     * Separate single-shot channel used only by CloseEvent, which posts a ProceedNextEffect for
     * the shown page with false as its second argument, outside toEffect.
     */
    val effects2 = SingleLiveEvent<SignUpEffect.ProceedNextEffect>()

    /**
     * Set by SetVisibleChildEvent and read by CloseEvent, BackEvent and the submit check in
     * GotoNextPageEvent; until the first such event it stays at FirstAndLastName.
     */
    var currentPage: NavigationPage = NavigationPage.FirstAndLastName

    /**
     * Three-way flag: true skips the server email check and the Password page, null lets SkipEvent
     * launch onViewCreated, and a LogOutResult puts it back to null.
     */
    var emailChecked: Boolean? = null

    /**
     * Working copy of the configured page sequence; nextPage walks it, an ERR420 reply to the code
     * send drops TwoFactorCode from it, and a LogOutResult copies settings.signUpPages again.
     */
    var pageOrder: List<NavigationPage> = settings.signUpPages.toList()

    /**
     * Set by ERR429 and ERR422 replies to the code send; once true, every BackEvent logs out and a
     * LogOutResult calls settings.onReset and dismisses instead of resetting.
     */
    var loggingOut: Boolean = false

    /**
     * Set only by an ERR429 reply; while true, toEffect ignores every NavigateFromChildResult, so
     * no forward navigation effect is produced.
     */
    var rateLimited: Boolean = false

    /**
     * Returns null or blank input unchanged and otherwise removes every hyphen, so "555-0100"
     * becomes "5550100".
     */
    fun stripDashes(s1: String?): String? {
        return if (s1.isNullOrBlank()) s1 else s1.replace("-", "")
    }

    /**
     * Yields at most one effect per result; unmatched Success payloads, Result2.Loading and the
     * error cases mapped to null produce no effect.
     */
    override fun toEffect(result: Result2<*>): SignUpEffect? {
        var effect: SignUpEffect? = null
        when (result) {
            is Result2.Success -> {
                when (val data = result.data) {
                    is LogOutUseCase.LogOutResult -> {
                        // When loggingOut was set by an ERR429 or ERR422 send reply, the settings
                        // are reset and the flow is dismissed; any other log-out only resets it.
                        effect = if (loggingOut) {
                            settings.onReset()
                            SignUpEffect.DismissEffect
                        } else {
                            SignUpEffect.ResetEffect
                        }
                    }

                    is SignUpResultEvent.NavigateBackResult -> {
                        effect = SignUpEffect.ResetEffect
                    }

                    is SignUpEffect.ProceedNextEffect -> {
                        // Effects passed in as Success data are forwarded unchanged, here and for
                        // the initial update screen and blacklist cases below.
                        effect = data
                    }

                    is SignUpResultEvent.CheckEmailOnServerResult -> {
                        // Only the isUsed flag reaches the effect; for an unused address
                        // toViewState separately re-applies a NavigateFromChildResult, and that
                        // produces the navigation.
                        effect = SignUpEffect.CheckEmailEffect(data.isUsed)
                    }

                    is SignUpResultEvent.DismissLoadingResult,
                    is CreateGuestUseCase.CreateGuestResult -> {
                        // A finished guest creation and an explicit dismiss-loading result both
                        // close the flow, and toViewState also turns loading off for both.
                        effect = SignUpEffect.DismissEffect
                    }

                    is SignUpResultEvent.NavigateFromChildResult -> {
                        if (!rateLimited) {
                            // Maps the child state type to its page so nextPage can find the
                            // following one in pageOrder; the when has one page for each child
                            // state type.
                            val page = when (data.childViewState) {
                                is FirstAndLastNameViewState -> NavigationPage.FirstAndLastName
                                is EmailAndPhoneViewState -> NavigationPage.EmailAndPhone
                                is TwoFactorCodeVerificationViewState -> NavigationPage.TwoFactorCode
                                is BirthDateViewState -> NavigationPage.BirthDate
                                is PasswordViewState -> NavigationPage.Password
                                is PostalCodeViewState -> NavigationPage.PostalCode
                                is TermsAndConditionsViewState -> NavigationPage.TermsAndConditions
                            }

                            // The password page is skipped when the email has already been checked
                            var nextPage = nextPage(page)
                            // Example: with pageOrder [FirstAndLastName, EmailAndPhone, Password,
                            // PostalCode] and emailChecked true, leaving EmailAndPhone first
                            // yields Password, which is then replaced by PostalCode; if Password
                            // were last, nextPage returns null and nothing navigates.
                            if (nextPage != null && nextPage == NavigationPage.Password && emailChecked == true) {
                                nextPage = nextPage(nextPage)
                            }

                            // The analytics event fires whenever a forward move targets the Terms
                            // page, at the moment the navigation effect is built.
                            if (nextPage == NavigationPage.TermsAndConditions) {
                                analyticsTracker.sendAll(OrderEvent.NamedEvent("TermsAndConditionsOpened"))
                            }

                            // A null next page means the page is last or missing from pageOrder;
                            // effect stays null and no navigation happens.
                            if (nextPage != null) {
                                effect = SignUpEffect.NavigateToNextPageEffect(nextPage)
                            }
                        }
                    }

                    is GetPostalCodeByUserLocationUseCase.GetPostalCodeResult -> {
                        // Only an invalid code produces an effect here; toViewState writes a valid
                        // one into the postal code field.
                        if (!validator.isValidPostalCode(data.postalCode)) {
                            effect = SignUpEffect.PostalCodNotValidEffect(data.postalCode)
                        }
                    }

                    is SignUpUseCase.SignUpResult -> {
                        // A new sign-up and a customer update both end with the same
                        // UserSignedUpEffect carrying the returned customer.
                        effect = SignUpEffect.UserSignedUpEffect(data.customer)
                    }

                    is UpdateCustomerUseCase.UpdateCustomerResult -> {
                        effect = SignUpEffect.UserSignedUpEffect(data.customer)
                    }

                    is SignUpEffect.SetupInitialUpdateCustomerScreen -> {
                        effect = data
                    }

                    is SignUpEffect.OnUserBlacklisted -> {
                        effect = data
                    }
                }
            }
            is Result2.Error -> {
                val exception = result.exception
                // Each exception maps to one effect; ERR422 send replies and WrongCodeException
                // map to null, although toViewState still updates the state for both.
                effect = when (exception) {
                    is LocationPermissionNotGrantedException -> {
                        val message =
                            TextMessage.ResourceTextMessage(
                                R.string.mgn_error_msg_location_permission_not_granted
                            )
                        SignUpEffect.ErrorEffect(message)
                    }
                    is LocationDataSource.GeoCoderException -> {
                        // Prefers the geocoder's own message text and falls back to the fixed
                        // postal-code-not-received string when the exception has none.
                        val it = exception.message
                        if (it != null) {
                            val message = TextMessage.CharSequenceTextMessage(it)
                            SignUpEffect.ErrorEffect(message)
                        } else {
                            val message =
                                TextMessage.ResourceTextMessage(R.string.mgn_error_msg_postal_code_not_received)
                            SignUpEffect.ErrorEffect(message)
                        }
                    }
                    is SignInUseCase.NeedMigrationException -> {
                        // Migration keeps its own effect and carries the email and server message
                        // from the exception instead of a plain error text.
                        SignUpEffect.NeedMigrationEffect(exception.email, exception.serverMessage)
                    }
                    is GetPostalCodeByUserLocationUseCase.GetPostalCodeException -> {
                        val message =
                            TextMessage.ResourceTextMessage(
                                R.string.mgn_error_msg_user_location_not_received)
                        SignUpEffect.ErrorEffect(message)
                    }
                    is LocationServiceNotEnabledException -> {
                        val message =
                            TextMessage.ResourceTextMessage(
                                R.string.mgn_error_msg_location_service_not_enabled)
                        SignUpEffect.ErrorEffect(message)
                    }
                    is ServerException -> {
                        // Server errors show the server's errorDescription as it was received.
                        val message = TextMessage.CharSequenceTextMessage(exception.errorDescription)
                        SignUpEffect.ErrorEffect(message)
                    }
                    is ConnectionException -> SignUpEffect.RetryEffect
                    is SendTwoFactorAuthUseCase.SendTwoAuthCodeException -> {
                        // ERR429 becomes an OnUserBlacklisted effect carrying the server text and
                        // the contact phone from settings, ERR422 gives no effect, and any other
                        // code shows the server description as an error.
                        when (exception.ex.errorCode) {
                            "ERR429" -> {
                                SignUpEffect.OnUserBlacklisted(
                                    exception.ex.errorDescription,
                                    settings.contactPhone
                                )
                            }
                            "ERR422" -> null
                            else ->
                            {
                                val message =
                                    TextMessage.CharSequenceTextMessage(exception.ex.errorDescription)
                                SignUpEffect.ErrorEffect(message)
                            }
                        }
                    }
                    is CheckTwoFactorAuthUseCase.WrongCodeException  -> {
                        null
                    }
                    else -> {
                        // Fallback for any other exception: its localized message if it has one,
                        // else the generic unknown-error string.
                        val message = when (val errorMessage = exception.localizedMessage) {
                            null -> TextMessage.ResourceTextMessage(R.string.mgn_error_msg_unknown_error)
                            else -> TextMessage.CharSequenceTextMessage(errorMessage)
                        }
                        SignUpEffect.ErrorEffect(message)
                    }
                }
            }
            else -> Unit
        }

        return effect
    }

    /**
     * Starts from currentState() and returns a changed copy for the result; a Success payload
     * without a matching branch throws IllegalArgumentException, so any new result type applied
     * here needs its own branch.
     */
    override fun toViewState(result: Result2<*>): SignUpViewState2 {
        var state = currentState()
        // Taken once at entry; the two-factor branches below copy from this snapshot, not from a
        // state that a nested call may have produced.
        val twoFactorState = state.twoFactorCodeVerificationViewState
        when (result) {
            is Result2.Success -> {
                when (val data = result.data) {
                    is SignUpResultEvent.DismissLoadingResult,
                    is CreateGuestUseCase.CreateGuestResult -> {
                        state = state.copy(isLoading = false)
                    }

                    is SignUpResultEvent.CheckEmailOnServerResult -> {
                        // An unused address continues the flow by re-applying the child state as a
                        // NavigateFromChildResult; a used address only stops loading.
                        if (!data.isUsed) {
                            applyResult(
                                Result2.Success(SignUpResultEvent.NavigateFromChildResult(data.childViewState))
                            )
                        }
                        // Reads currentState() again instead of the entry snapshot, so loading is
                        // cleared on whatever state the nested applyResult may have published.
                        state = currentState().copy(isLoading = false)
                    }

                    is GetPostalCodeByUserLocationUseCase.GetPostalCodeResult -> {
                        // postalCode!! depends on isValidPostalCode rejecting null; an invalid
                        // code leaves the state, isLoading included, unchanged here, and toEffect
                        // reports it.
                        val postalCode = data.postalCode
                        state = currentState()
                        if (validator.isValidPostalCode(postalCode)) {
                            // update postal code text
                            val viewState = state.postalCodeViewState.copy(
                                postalCode = postalCode!!, isValid = true
                            )
                            state = state.copy(isLoading = false, postalCodeViewState = viewState)
                        }
                    }

                    is SignUpResultEvent.CustomizeViewStateForChildResult -> {
                        val currentPage = data.currentPage
                        state = currentState()

                        // The bottom layout is visible only on FirstAndLastName; each of these
                        // checks copies the state only when the value actually changes.
                        if (currentPage == NavigationPage.FirstAndLastName &&
                            !state.isShowBottomLayout
                        ) {
                            state = state.copy(isShowBottomLayout = true)
                        }

                        if (currentPage != NavigationPage.FirstAndLastName &&
                            state.isShowBottomLayout
                        ) {
                            state = state.copy(isShowBottomLayout = false)
                        }

                        // On the Terms page the button reads sign up for a new customer, or done
                        // once isUpdatingUserFlow has been set by pre-filled customer data; every
                        // other page shows next.
                        if (currentPage == NavigationPage.TermsAndConditions &&
                            state.btnTitle != R.string.mgn_label_sign_up
                        ) {
                            val title = R.string.mgn_label_sign_up.takeIf { !state.isUpdatingUserFlow }
                            state = state.copy(btnTitle = title ?: R.string.mgn_label_done)
                        }

                        if (currentPage != NavigationPage.TermsAndConditions &&
                            state.btnTitle != R.string.mgn_label_next
                        ) {
                            state = state.copy(btnTitle = R.string.mgn_label_next)
                        }

                        val childState = data.childViewState
                        // The skip button follows the isOptional flag of the child that just
                        // became visible.
                        if (state.isShowBtnSkip != childState.isOptional) {
                            state = state.copy(isShowBtnSkip = childState.isOptional)
                        }
                    }

                    is SignUpEvent.SubmitEvent -> {
                        // SubmitEvent arrives here as Success data from GotoNextPageEvent on the
                        // Terms page; it launches sign-up with the current state and disables
                        // Next, and any later error other than a wrong code enables it again.
                        onSignUp(currentState())
                        state = state.copy(isNextBtnEnabled = false)
                    }

                    is LogOutUseCase.LogOutResult -> {
                        // Log-out restarts the form: emailChecked is cleared and the page order is
                        // rebuilt from settings, which brings back a TwoFactorCode page that
                        // ERR420 removed. The name, contact, birth date, password, postal code and
                        // terms states go back to defaults, and customerId returns to -1.
                        emailChecked = null
                        pageOrder = settings.signUpPages.copyOf().toList()
                        state = state.copy(
                            isLoading = false,
                            customerId = -1,
                            firstAndLastNameViewState = FirstAndLastNameViewState(),
                            emailAndPhoneViewState = EmailAndPhoneViewState(),
                            birthDateViewState = BirthDateViewState(),
                            passwordViewState = PasswordViewState(),
                            postalCodeViewState = PostalCodeViewState(),
                            termsAndConditionsViewState = TermsAndConditionsViewState(),
                            isUpdatingUserFlow = false,
                        )
                    }

                    is SignUpEffect.ProceedNextEffect -> { }

                    is SignUpResultEvent.NavigateFromChildResult -> {
                        state = updateChildViewState(data.childViewState)
                    }

                    is SignUpResultEvent.ShowLoadingResult -> {
                        // The loading flag of the two-factor page sits inside its own child state,
                        // apart from the top-level isLoading.
                        state = state.copy(
                            twoFactorCodeVerificationViewState = twoFactorState.copy(isLoading = true)
                        )
                    }

                    is SignUpResultEvent.InvalidTwoFactorCodeResult -> {
                        // A rejected code marks the two-factor state with isError and
                        // hasCheckError and stops its spinner.
                        state = state.copy(
                            twoFactorCodeVerificationViewState = twoFactorState.copy(
                                isError = true, isLoading = false, hasCheckError = true
                            )
                        )
                    }

                    is SignUpResultEvent.UnknownErrorResult,
                    is SignUpResultEvent.ResetLoadingResult -> {
                        state = state.copy(
                            twoFactorCodeVerificationViewState = twoFactorState.copy(isLoading = false)
                        )
                    }

                    is SignUpResultEvent.ValidationErrorResult -> {
                        state = updateChildViewState(data.childViewState)
                    }

                    is SignUpResultEvent.UpdateViewStateResult -> {
                        // Replaces the whole state with the one the result carries;
                        // GotoNextPageEvent uses this to store validated email and phone input
                        // before the server check starts.
                        state = data.viewState
                    }

                    is SignUpResultEvent.UserAgreedToTermsAndCondResult -> {
                        state = state.copy(
                            termsAndConditionsViewState = state.termsAndConditionsViewState.copy(
                                isTermsAccepted = data.isAgreed
                            )
                        )
                    }

                    is SignUpResultEvent.PersonalInfoConsentResult -> {
                        // Ticking or unticking the consent box also sets isConsentValid to true,
                        // which clears any earlier validation error on it.
                        val termsState = state.termsAndConditionsViewState
                        state = state.copy(
                            termsAndConditionsViewState = termsState.copy(
                                personalInfoConsent = termsState.personalInfoConsent.copy(
                                    isConsentChecked = data.isConsented, isConsentValid = true
                                )
                            )
                        )
                    }

                    is SignUpResultEvent.PreFilledCustomerInfoResult -> {
                        // Fills the form from an existing customer, turning each null field into
                        // an empty string (a null birthDate becomes ""), and sets
                        // isUpdatingUserFlow so the last page's button reads done.
                        val customer = data.customer
                        val customerId = customer.id
                        val firstAndLastName = state.firstAndLastNameViewState.copy(
                            firstName = customer.first ?: "",
                            lastName = customer.last ?: ""
                        )
                        val emailAndPhone = state.emailAndPhoneViewState.copy(
                            email = customer.email ?: "",
                            phone = customer.phone ?: ""
                        )
                        val birthDate = state.birthDateViewState.copy(birthDate = customer.birthDate ?: "")
                        val postalCode = customer.postalCode ?: ""

                        state = state.copy(
                            customerId = customerId,
                            firstAndLastNameViewState = firstAndLastName,
                            emailAndPhoneViewState = emailAndPhone,
                            birthDateViewState = birthDate,
                            postalCodeViewState = state.postalCodeViewState.copy(postalCode = postalCode),
                            isUpdatingUserFlow = true
                        )
                    }

                    is SignUpUseCase.SignUpResult,
                    is UpdateCustomerUseCase.UpdateCustomerResult,
                    is SendTwoFactorAuthUseCase.SendTwoFactorAuthResult -> {
                        // These completions only stop loading; sign-up and update results get
                        // their UserSignedUpEffect from toEffect, and a successful code send
                        // produces no effect.
                        state = state.copy(isLoading = false)
                    }

                    else -> {
                        throw IllegalArgumentException("Success is not handled for data = $data")
                    }
                }
            }
            is Result2.Error -> {
                val exception = result.exception
                when (exception) {
                    is SendTwoFactorAuthUseCase.SendTwoAuthCodeException -> {
                        // Only ERR422 and ERR429 count as blocking: they disable Next and set
                        // isError and hasSendError on the two-factor state. Any other send error
                        // enables Next and clears both flags.
                        val isBlocked = when (exception.ex.errorCode) {
                            "ERR422", "ERR429" -> true
                            else -> false
                        }
                        state = state.copy(
                            isLoading = false,
                            isNextBtnEnabled = !isBlocked,
                            twoFactorCodeVerificationViewState = twoFactorState.copy(isError = isBlocked, hasSendError = isBlocked)
                        )
                    }

                    is CheckTwoFactorAuthUseCase.WrongCodeException -> {
                        // A wrong code keeps Next disabled, while every other error turns loading
                        // off and enables Next.
                        state = state.copy(isLoading = false, isNextBtnEnabled = false)
                    }

                    else -> {
                        state = state.copy(isLoading = false, isNextBtnEnabled = true)
                    }
                }
            }
            is Result2.Loading -> {
                // Any Loading result turns on the top-level spinner; toEffect produces nothing for
                // it.
                state = state.copy(isLoading = true)
            }
        }

        return state
    }

    /**
     * Builds a new top-level state from currentState() with the child's fields merged into the
     * matching section. Fields the child doesn't carry, such as the two-factor hasCheckError and
     * hasSendError, keep their current values, and isShowBtnSkip always follows the child's
     * isOptional.
     */
    fun updateChildViewState(childViewState: SignUpViewState): SignUpViewState2 {
        val state = currentState().copy(isShowBtnSkip = childViewState.isOptional)
        return when (childViewState) {
            is FirstAndLastNameViewState -> {
                state.copy(
                    firstAndLastNameViewState = state.firstAndLastNameViewState.copy(
                        firstName = childViewState.firstName,
                        lastName = childViewState.lastName,
                        isFirstNameValid = childViewState.isFirstNameValid,
                        firstNameError = childViewState.firstNameError,
                        isLastNameValid = childViewState.isLastNameValid,
                        lastNameError = childViewState.lastNameError
                    )
                )
            }
            is EmailAndPhoneViewState -> {
                val isSamePhone = state.emailAndPhoneViewState.phone.trim() == childViewState.phone
                state.copy(
                    emailAndPhoneViewState = state.emailAndPhoneViewState.copy(
                        email = childViewState.email,
                        phone = childViewState.phone,
                        isEmailValid = childViewState.isEmailValid,
                        isPhoneValid = childViewState.isPhoneValid
                    )
                )
            }
            is PasswordViewState -> {
                state.copy(
                    passwordViewState = state.passwordViewState.copy(
                        password = childViewState.password,
                        confirmPassword = childViewState.confirmPassword,
                        isPasswordValid = childViewState.isPasswordValid,
                        isPasswordMatch = childViewState.isPasswordMatch
                    )
                )
            }
            is PostalCodeViewState -> {
                state.copy(
                    postalCodeViewState = state.postalCodeViewState.copy(
                        postalCode = childViewState.postalCode,
                        isValid = childViewState.isValid
                    )
                )
            }
            is TermsAndConditionsViewState -> {
                val consent = childViewState.personalInfoConsent
                val personalInfoConsent = consent.copy(isConsentValid = consent.isConsentValid)
                state.copy(
                    termsAndConditionsViewState = state.termsAndConditionsViewState.copy(
                        isTermsAccepted = childViewState.isTermsAccepted,
                        personalInfoConsent = personalInfoConsent
                    )
                )
            }
            is BirthDateViewState -> {
                state.copy(
                    birthDateViewState = state.birthDateViewState.copy(
                        birthDate = childViewState.birthDate,
                        birthDateInput = childViewState.birthDateInput,
                        isValid = childViewState.isValid
                    )
                )
            }
            is TwoFactorCodeVerificationViewState -> {
                // A two-factor child state ends loading both at the top level and inside the
                // two-factor section.
                state.copy(
                    isLoading = false,
                    twoFactorCodeVerificationViewState = state.twoFactorCodeVerificationViewState.copy(
                        code = childViewState.code,
                        isCodeValid = childViewState.isCodeValid,
                        isOptional = childViewState.isOptional,
                        isSkipped = childViewState.isSkipped,
                        isError = childViewState.isError,
                        isLoading = false
                    )
                )
            }
        }
    }

    /**
     * Returns the page after the given one in pageOrder, or null if the page is absent or last.
     * Example: with four pages and the page at index 3, nextIndex 4 is not below size 4, so the
     * result is null.
     */
    fun nextPage(page: NavigationPage): NavigationPage? {
        val index = pageOrder.indexOf(page)
        val nextIndex = index + 1
        return if (index != -1 && nextIndex < pageOrder.size) pageOrder[nextIndex] else null
    }

    /**
     * Returns the last emitted view state or builds the initial one
     */
    fun currentState(): SignUpViewState2 {
        // Until a state is published, each call builds a new initial state and runs
        // settings.onSettingsRefresh() again; nothing is stored here. Birth date and postal code
        // optionality are read before the refresh, and the consent fields after it.
        return if (viewState.value == null) {
            val birthDate = BirthDateViewState(isOptional = !settings.isBirthDateRequired())
            val postalCode = PostalCodeViewState(isOptional = !settings.isPostalCodeRequired())
            settings.onSettingsRefresh()
            val personalInfoConsent = PersonalInfoConsentView.ViewState(
                isShown = settings.shouldDisplayPersonalInformationStatement,
                statementUrl = settings.personalInformationStatement
            )
            // hasTwoAuth is taken from pageOrder when the state is built, so a later ERR420
            // removal doesn't change it in states copied from this one.
            SignUpViewState2(
                isLoading = false,
                isNextBtnEnabled = true,
                isShowBottomLayout = true,
                isShowBtnSkip = false,
                customerId = -1,
                btnTitle = R.string.mgn_label_next,
                firstAndLastNameViewState = FirstAndLastNameViewState(),
                emailAndPhoneViewState = EmailAndPhoneViewState(),
                birthDateViewState = birthDate,
                passwordViewState = PasswordViewState(),
                postalCodeViewState = postalCode,
                termsAndConditionsViewState = TermsAndConditionsViewState(personalInfoConsent = personalInfoConsent),
                termsAndConditionsLink = settings.termsAndConditionsUrl,
                privacyPolicyLink = settings.privacyPolicyUrl,
                twoFactorCodeVerificationViewState = TwoFactorCodeVerificationViewState(code = ""),
                isUpdatingUserFlow = false,
                hasTwoAuth = pageOrder.contains(NavigationPage.TwoFactorCode),
            )
        } else {
            viewState.value!!
        }
    }

    /**
     * GotoNextPageEvent does the validation and routing; the other events record the visible page,
     * forward a flag as a result, or launch one of the coroutine helpers below.
     */
    override fun handleEvent(event: SignUpEvent) {
        when (event) {
            is SignUpEvent.LoadEvent -> {
                onGetPostalCode()
            }
            is SignUpEvent.CloseEvent -> {
                val effect = SignUpEffect.ProceedNextEffect(currentPage, false)
                effects2.value = effect
            }
            is SignUpEvent.GotoNextPageEvent -> {
                // childViewState is replaced by a copy that carries the validation flags and error
                // texts, and isValid holds the page verdict; the routing after this when uses
                // both.
                var childViewState = event.childViewState
                var isValid = true
                when (val child = childViewState) {
                    is FirstAndLastNameViewState -> {
                        val isFirstNameValid = validator.isNonBlank(child.firstName)
                        val isFirstNameAlphanumeric = validator.isValidName(child.firstName)
                        val lastName = child.lastName
                        val isLastNameValid = validator.isNotBlankString(lastName)
                        val isLastNameAlphanumeric = validator.isValidName(lastName)
                        val isFormValid =
                            isFirstNameValid && isLastNameValid && isFirstNameAlphanumeric && isLastNameAlphanumeric
                        // The first failing check picks the message: a blank first name gets the
                        // not-valid text, a non-blank name that fails isValidName gets the
                        // alphanumeric text, and a name that passes both gets null, which clears
                        // the error.
                        val firstNameError = resources.getString(R.string.mgn_error_msg_first_name_not_valid)
                            .takeUnless { isFirstNameValid }
                            ?: resources.getString(R.string.mgn_error_msg_alphanumeric_characters_only)
                                .takeUnless { isFirstNameAlphanumeric }
                        // The last name follows the same order of checks, with its own not-valid
                        // text.
                        val lastNameError = resources.getString(R.string.mgn_error_msg_last_name_not_valid)
                            .takeUnless { isLastNameValid }
                            ?: resources.getString(R.string.mgn_error_msg_alphanumeric_characters_only)
                                .takeUnless { isLastNameAlphanumeric }
                        childViewState = child.copy(
                            isFirstNameValid = isFirstNameValid && isFirstNameAlphanumeric,
                            firstNameError = firstNameError,
                            isLastNameValid = isLastNameValid && isLastNameAlphanumeric,
                            lastNameError = lastNameError
                        )
                        isValid = isFormValid
                    }
                    is EmailAndPhoneViewState -> {
                        val isEmailValid = validator.isValidEmail(child.email)
                        val phone = child.phone
                        // An empty phone is accepted when it is not required
                        val isPhoneValid = if (settings.isPhoneNumberRequiredForOrder) {
                            validator.isValidPhone(phone)
                        } else {
                            phone.isBlank() || validator.isValidPhone(phone)
                        }
                        isValid = isEmailValid && isPhoneValid
                        childViewState = child.copy(isEmailValid = isEmailValid, isPhoneValid = isPhoneValid)
                    }
                    is BirthDateViewState -> {
                        // An optional birth date that is skipped or left blank is cleared and
                        // accepted, and a blank one is also marked skipped; any other date is
                        // checked only for being non-blank, not parsed here.
                        if (child.isOptional && child.isSkipped) {
                            childViewState = child.copy(birthDate = "", birthDateInput = "", isValid = true)
                        } else if (child.isOptional && child.birthDateInput.isBlank()) {
                            childViewState = child.copy(
                                birthDate = "", birthDateInput = "", isValid = true, isSkipped = true
                            )
                        } else {
                            val birthDateInput = child.birthDateInput
                            if (birthDateInput.isBlank() || !validator.isNotBlank(birthDateInput)) {
                                isValid = false
                            }
                            childViewState = child.copy(isValid = isValid)
                        }
                    }
                    is PasswordViewState -> {
                        // Both the rule check and the match check must pass; each flag is stored
                        // separately, so the page state shows which one failed.
                        val isPasswordValid = validator.meetsAllRules(child.password)
                        val isPasswordMatch = validator.passwordsMatch(child.password, child.confirmPassword)
                        isValid = isPasswordValid && isPasswordMatch
                        childViewState = child.copy(isPasswordValid = isPasswordValid, isPasswordMatch = isPasswordMatch)
                    }
                    is PostalCodeViewState -> {
                        // Postal code follows the birth date pattern: optional and skipped or
                        // blank means cleared and accepted, otherwise isValidPostalCode decides.
                        if (child.isOptional && child.isSkipped) {
                            childViewState = child.copy(postalCode = "", isValid = true)
                        } else if (child.isOptional && child.postalCode.isBlank()) {
                            childViewState = child.copy(postalCode = "", isValid = true, isSkipped = true)
                        } else {
                            isValid = validator.isValidPostalCode(child.postalCode)
                            childViewState = child.copy(isValid = isValid)
                        }
                    }
                    is TermsAndConditionsViewState -> {
                        // Only the personal-information consent is validated, and only when
                        // settings display that statement; isTermsAccepted plays no part in
                        // isValid, so without the statement this page always passes.
                        if (settings.shouldDisplayPersonalInformationStatement) {
                            val consent = child.personalInfoConsent
                            val isChecked = consent.isConsentChecked
                            isValid = isChecked
                            childViewState = child.copy(personalInfoConsent = consent.copy(isConsentValid = isChecked))
                        }
                    }
                    is TwoFactorCodeVerificationViewState -> Unit
                }

                // Submission is keyed on the currentPage field, not on event.currentPage, so it
                // depends on SetVisibleChildEvent having reported the Terms page; toViewState
                // handles the SubmitEvent by launching sign-up.
                if (isValid && currentPage == NavigationPage.TermsAndConditions) {
                    applyResult(Result2.Success(SignUpEvent.SubmitEvent))
                } else if (isValid) {
                    val page = event.currentPage
                    // On the email page the server check runs only while emailChecked isn't true;
                    // when it is true, an unused-address result is applied locally, and
                    // toViewState turns that straight into navigation.
                    if (page == NavigationPage.EmailAndPhone && childViewState is EmailAndPhoneViewState) {
                        if (emailChecked == true) {
                            applyResult(
                                Result2.Success(SignUpResultEvent.CheckEmailOnServerResult(false, childViewState))
                            )
                        } else {
                            // The validated input is published first, so the state already holds
                            // it while checkEmailOnServer runs.
                            applyResult(
                                Result2.Success(
                                    SignUpResultEvent.UpdateViewStateResult(updateChildViewState(childViewState))
                                )
                            )
                            checkEmailOnServer(childViewState)
                        }
                        // The code is requested as soon as the email page passes, alongside the
                        // email check, whenever pageOrder still contains TwoFactorCode.
                        if (pageOrder.contains(NavigationPage.TwoFactorCode)) {
                            sendTwoFactorCode(childViewState)
                        }
                    } else if (page == NavigationPage.TwoFactorCode &&
                        childViewState is TwoFactorCodeVerificationViewState
                    ) {
                        // The code is checked against the phone stored in the current state;
                        // SignUpFlowCollector receives the flow's results together with this child
                        // state.
                        val phone = currentState().emailAndPhoneViewState.phone
                        val request = CheckTwoFactorAuthUseCase.CheckTwoFactorAuthRequest(childViewState.code, phone)
                        val collector = SignUpFlowCollector<Result2<*>>(this, childViewState)
                        launchFlowUseCase(checkTwoFactorUseCase, request, collector)
                    } else {
                        // Every other valid page simply advances: toViewState stores the child
                        // state and toEffect picks the next page.
                        applyResult(Result2.Success(SignUpResultEvent.NavigateFromChildResult(childViewState)))
                    }
                } else {
                    // Invalid input is stored with its error flags through updateChildViewState,
                    // and no navigation effect results.
                    applyResult(Result2.Success(SignUpResultEvent.ValidationErrorResult(childViewState)))
                }
            }
            is SignUpEvent.SetVisibleChildEvent -> {
                // The visible page also drives the bottom layout, button title and skip button
                // through CustomizeViewStateForChildResult.
                currentPage = event.currentPage
                applyResult(
                    Result2.Success(
                        SignUpResultEvent.CustomizeViewStateForChildResult(
                            event.currentPage,
                            event.childViewState
                        )
                    )
                )
            }
            is SignUpEvent.UserAgreedToTermsAndCondEvent -> {
                applyResult(Result2.Success(SignUpResultEvent.UserAgreedToTermsAndCondResult(event.isAgreed)))
            }
            is SignUpEvent.PersonalInfoConsentEvent -> {
                applyResult(Result2.Success(SignUpResultEvent.PersonalInfoConsentResult(event.isConsented)))
            }
            is SignUpEvent.RetryEvent -> {
                onProceedAsGuest()
            }
            is SignUpEvent.SkipEvent -> {
                // onViewCreated is launched only while emailChecked is null; once it holds true or
                // false, skipping does nothing here.
                if (emailChecked == null) {
                    onViewCreated()
                }
            }
            is SignUpEvent.StartEvent -> {
                // Re-sends the code to the phone already in the state, whichever page is shown.
                sendTwoFactorCode(currentState().emailAndPhoneViewState)
            }
            is SignUpEvent.ContinueEvent -> {
                // Continue only clears the two-factor spinner.
                applyResult(Result2.Success(SignUpResultEvent.ResetLoadingResult))
            }
            is SignUpEvent.SubmitEvent -> { }
            is SignUpEvent.BackEvent -> {
                // Kotlin binds && before ||, so this reads (last page and email checked) or
                // loggingOut. Either case logs out; otherwise a NavigateBackResult goes straight
                // to applyEffect and becomes a ResetEffect.
                if (currentPage == pageOrder.last() && emailChecked == true || loggingOut) {
                    onLogOut()
                } else {
                    applyEffect(Result2.Success(SignUpResultEvent.NavigateBackResult))
                }
            }
        }
    }

    /**
     * Each helper below launches its top-level block in viewModelScope, which cancels the
     * coroutine when the ViewModel is cleared.
     */
    private fun onGetPostalCode() {
        viewModelScope.launch {
            getPostalCodeBlock(this@SignUpViewModel)
        }
    }

    private fun onProceedAsGuest() {
        viewModelScope.launch {
            proceedAsGuestBlock(this@SignUpViewModel)
        }
    }

    private fun onViewCreated() {
        viewModelScope.launch {
            viewCreatedBlock(this@SignUpViewModel)
        }
    }

    private fun onLogOut() {
        viewModelScope.launch {
            logOutBlock(this@SignUpViewModel)
        }
    }

    /**
     * Receives the SignUpViewState2 as it was when SubmitEvent was handled in toViewState.
     */
    private fun onSignUp(signUpState: SignUpViewState2) {
        viewModelScope.launch {
            signUpBlock(this@SignUpViewModel, signUpState)
        }
    }

    /**
     * Any child state other than the email page is ignored, so nothing is launched for it.
     */
    private fun checkEmailOnServer(childViewState: SignUpViewState) {
        if (childViewState is EmailAndPhoneViewState) {
            viewModelScope.launch {
                checkEmailOnServerBlock(this@SignUpViewModel, childViewState)
            }
        }
    }

    /**
     * Requests a code for state.phone and routes the replies: success and unmatched errors go
     * straight to applyResult, while ERR429, ERR422 and ERR420 first change flow flags or the page
     * order.
     */
    fun sendTwoFactorCode(state: EmailAndPhoneViewState)
    {
        val request = SendTwoFactorAuthUseCase.SendTwoFactorAuthRequest(state.phone)
        val collector = object: FlowCollector<Result2<*>>{
            override suspend fun emit(value: Result2<*>) {
                if (value is Result2.Error)
                {
                    val exception = value.exception
                    if (exception is SendTwoFactorAuthUseCase.SendTwoAuthCodeException) {
                        when (exception.ex.errorCode)
                        {
                            "ERR429" -> {
                                // ERR429 stops forward navigation and makes the next Back log out;
                                // the applied error then disables Next and yields an
                                // OnUserBlacklisted effect.
                                rateLimited = true
                                loggingOut = true
                                applyResult(value)
                            }
                            "ERR422" -> {
                                // ERR422 only makes Back log out; the applied error disables Next
                                // and yields no effect.
                                loggingOut = true
                                applyResult(value)
                            }
                            "ERR420" -> {
                                // Moves past the two factor step and removes it from the page order
                                viewState.value?.twoFactorCodeVerificationViewState?.let {
                                    // With no published state nothing navigates, but the page is
                                    // still removed; the ERR420 error itself is never applied.
                                    applyResult(Result2.Success(SignUpResultEvent.NavigateFromChildResult(it)))
                                }
                                // Navigation is requested while TwoFactorCode is still listed;
                                // nextPage returns null for a page missing from pageOrder, so
                                // filtering first would leave no next page to go to.
                                pageOrder = pageOrder.filter { it != NavigationPage.TwoFactorCode }
                            }
                            else -> {
                                applyResult(value)
                            }
                        }
                    } else applyResult(value)
                } else applyResult(value)
            }
        }
        launchFlowUseCase(sendTwoFactorUseCase, request, collector)
    }
}
