/*
 * Runs the loyalty-card step of registration by reducing UI events to view states and one-shot
 * effects. handleEvent either launches a use case (card programs on OnInit, sign-up on
 * OnSignUpEventEvent) or wraps a value in Result.Success and passes it to applyResult or
 * applyEffect. toViewState and toEffect then turn each Result into the next ViewState or an
 * Effect. The typed or scanned card number exists only in ViewState and is read back through
 * currentState() when the sign-up request is built. OnInit must arrive first, because it stores
 * the sign-up data that request needs.
 */
package com.lorlalin.shared.features.registration.loyalty

import android.webkit.URLUtil
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.features.registration.signup.CustomerSignUpData
import com.lorlalin.shared.features.registration.signup.SignUpUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.data.ui.Customer
import app.api2.Result2 as Result

class LoyaltyViewModel(
    val signUpUseCase: SignUpUseCase,
    val programsUseCase: GetClientAppPaymentCardProgramsUseCase,
    private val appSetting: AppSettings,
) : BaseViewModel<LoyaltyCardContract.Event, LoyaltyCardContract.ViewState, LoyaltyCardContract.Effect>(), LoyaltyCardContract {

    /**
     * Holds the form data from the earlier registration step and is assigned only by OnInit, so a
     * sign-up event arriving before it throws UninitializedPropertyAccessException.
     */
    lateinit var signUpData: CustomerSignUpData

    override fun handleEvent(event: LoyaltyCardContract.Event) {
        when (event) {
            is LoyaltyCardContract.Event.OnInit -> {
                signUpData = event.signUpData
                // toViewState handles both outcomes of this load: a programs result builds the
                // form from its programs, and the programs exception builds it from defaults.
                launchFlowUseCase(
                    useCase = programsUseCase,
                    request = GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsRequest(),
                    collector = StateCollector(this)
                )
            }
            is LoyaltyCardContract.Event.OnAddExistingLoyaltyCardNumberEvent -> {
                // The entered number is stored in state first, and the view is then asked to open
                // the scanner.
                val viewState = currentState().copy(loyaltyCardNumber = event.cardNumber)
                applyResult(
                    Result.Success(
                        LoyaltyCardContract.Result.UpdateViewStateResult(
                            viewState = viewState
                        )
                    )
                )
                applyEffect(
                    Result.Success(LoyaltyCardContract.Effect.ShowCardScannerEffect)
                )
            }
            is LoyaltyCardContract.Event.OnSignUpEventEvent -> {
                val request = SignUpUseCase.SignUpRequest(
                    firstName = signUpData.firstName,
                    lastName = signUpData.lastName,
                    email = signUpData.email,
                    phoneNumber = signUpData.phone.let { if (it.isNullOrBlank()) it else it.replace("-", "") },
                    birthDate = signUpData.serverBirthDate,
                    password = signUpData.password,
                    zipCode = signUpData.postalCode,
                    receiveEmails = event.isSubscribe,
                    existingCardNumber = currentState().loyaltyCardNumber.takeIf { it.isNotBlank() }
                )
                launchFlowUseCase(
                    useCase = signUpUseCase,
                    request = request,
                    collector = EventCollector(this)
                )
            }
            is LoyaltyCardContract.Event.OnCardNumberScannedEvent -> {
                // Scanned numbers are trimmed, so " 1234 " is stored as "1234", and any inner
                // spaces are kept.
                val viewState = currentState().copy(loyaltyCardNumber = event.number.trim())
                applyResult(
                    Result.Success(
                        LoyaltyCardContract.Result.UpdateViewStateResult(viewState = viewState)
                    )
                )
            }
            is LoyaltyCardContract.Event.OnBackPressedEvent -> {
                applyEffect(Result.Success(LoyaltyCardContract.Effect.ClearFormEffect))
            }
            LoyaltyCardContract.Event.OnBackToLoginEvent -> {
                val termsUrl = appSetting.termsAndConditionsUrl
                // Only an http or https terms URL produces the effect, and any other value leaves
                // this event with no effect. URLUtil.isNetworkUrl returns false for null, so the
                // !! below cannot fail.
                if (URLUtil.isNetworkUrl(termsUrl)) {
                    applyEffect(
                        Result.Success(LoyaltyCardContract.Effect.ShowTermsAndConditionEffect(termsUrl!!))
                    )
                }
            }
            LoyaltyCardContract.Event.OnSubmitClickedEvent -> {
                // Unlike the skip path, submit clears any stored number before it shows the
                // scanner.
                val viewState = currentState().copy(loyaltyCardNumber = "")
                applyResult(
                    Result.Success(
                        LoyaltyCardContract.Result.UpdateViewStateResult(viewState = viewState)
                    )
                )
                applyEffect(
                    Result.Success(LoyaltyCardContract.Effect.ShowCardScannerEffect)
                )
            }
            LoyaltyCardContract.Event.OnSkipClickedEvent -> {
                applyEffect(
                    Result.Success(LoyaltyCardContract.Effect.ShowCardScannerEffect)
                )
            }
        }
    }

    /**
     * Falls back to a default ViewState while no state has been emitted, so every copy call in
     * handleEvent has a base to start from.
     */
    fun currentState(): LoyaltyCardContract.ViewState = viewState.value ?: LoyaltyCardContract.ViewState()

    /**
     * Errors other than the programs failure only clear the loading flag. A success payload of any
     * type not listed here throws rather than being ignored.
     */
    override fun toViewState(result: Result<*>): LoyaltyCardContract.ViewState = when (result) {
        is Result.Loading -> currentState().copy(isLoading = true)
        is Result.Error -> when (result.exception) {
            // Programs could not be loaded: show the form with defaults
            is GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsException ->
                buildStateWithPrograms(emptyList())
            else -> currentState().copy(isLoading = false)
        }
        is Result.Success -> when (val data = result.data) {
            is LoyaltyCardContract.Result.UpdateViewStateResult -> data.viewState
            is GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsResult ->
                buildStateWithPrograms(data.programs)
            is SignUpUseCase.SignUpResult -> currentState().copy(isLoading = false)
            else -> throw IllegalArgumentException("Success is not handled for data = $data")
        }
    }

    fun buildStateWithPrograms(programs: List<PaymentCardProgram>): LoyaltyCardContract.ViewState {
        val viewState = currentState()
        // Only the first program flagged isLoyaltyProgram is used. Without one, the length set
        // comes from the configured hint with spaces removed, so a hint such as "1234 5678 9012"
        // gives lengths {12}.
        val program = programs.firstOrNull { it.isLoyaltyProgram }
        // Without a program the card length comes from the configured number hint
        val cardNumberLengths = program?.cardNumberLengths
            ?: setOf(appSetting.getLoyaltyCardConfig().getCardNumberHint().replace(" ", "").length)
        // A missing program counts as non-electronic, so the form then accepts only an existing
        // card number, and the card image is an empty string.
        val electronicCard = program?.isElectronicLoyaltyCard ?: false
        return viewState.copy(
            isLoading = false,
            paymentCardProgram = program,
            cardNumberLengths = cardNumberLengths,
            onlyAllowToInputExistingCard = !electronicCard,
            cardImg = program?.imageUrl ?: "",
        )
    }

    /**
     * Connection failures only hide the keyboard, and server failures show the server's error
     * description. Other errors show their localized message or, when that is null, the generic
     * unknown-error text.
     */
    override fun toEffect(result: Result<*>): LoyaltyCardContract.Effect? = when (result) {
        is Result.Error -> when (val ex = result.exception) {
            is ServerException -> LoyaltyCardContract.Effect.ErrorEffect(
                TextMessage.CharSequenceTextMessage(ex.errorDescription)
            )
            is ConnectionException -> LoyaltyCardContract.Effect.HideKeyboardEffect
            else -> LoyaltyCardContract.Effect.ErrorEffect(
                ex.localizedMessage?.let { TextMessage.CharSequenceTextMessage(it) }
                    ?: TextMessage.ResourceTextMessage(R.string.mgn_error_msg_unknown_error)
            )
        }
        is Result.Loading -> null
        is Result.Success -> when (val data = result.data) {
            // These are the effects that handleEvent wraps in Result.Success, and they pass
            // through unchanged. A finished sign-up navigates on with the customer's processing
            // message, and any other payload yields no effect.
            LoyaltyCardContract.Effect.ClearFormEffect,
            LoyaltyCardContract.Effect.ShowCardScannerEffect,
            is LoyaltyCardContract.Effect.ShowTermsAndConditionEffect -> data as LoyaltyCardContract.Effect
            is SignUpUseCase.SignUpResult ->
                LoyaltyCardContract.Effect.NavigateToMainPageEffect(data.customer.toMainPageArgs())
            else -> null
        }
    }
}

// The main page's arguments after a loyalty sign-up: the server's processing message for the new customer.
fun Customer.toMainPageArgs(): String? = processingMessage
