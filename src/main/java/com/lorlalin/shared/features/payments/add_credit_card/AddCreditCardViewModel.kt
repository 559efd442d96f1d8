/*
 * Drives the add-credit-card screen. handleEvent turns each view intent into a Result and hands it
 * to applyResult: some are wrapped straight away as Result.Success, and others come from the
 * cached-customer or postal-code use cases, or from a card submission launched in viewModelScope.
 * toViewState folds a Result into one ViewState, starting from the current one. toEffect turns the
 * same Result into an optional one-shot effect, such as an error text, a filled card number or a
 * reset. The customer is requested once in init, and the consent defaults come from AppSettings
 * the first time a state is built.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import app.orders.OrderEventSender
import androidx.lifecycle.viewModelScope
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.LocationPermissionNotGrantedException
import com.lorlalin.shared.domain.exception.LocationServiceNotEnabledException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.AddCreditCardUseCase
import com.lorlalin.shared.domain.usecases.AddCreditCardUseCase.AddCreditCardResult
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase.GetCachedCustomerResult
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase.GetPostalCodeException
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase.GetPostalCodeResult
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardEffect
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardEffect.ChangedPaymentProcessorEffect
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardEffect.DismissEffect
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardEffect.ErrorEffect
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardEffect.FillCreditCardNumberEffect
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardEffect.GetPostalCodeResultEffect
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardEffect.OnCreditCardAddedEffect
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardEffect.ResetEffect
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardEffect.ShowSuccessEffect
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardIntent
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage.CharSequenceTextMessage
import com.lorlalin.shared.presentation.text.TextMessage.ResourceTextMessage
import app.api2.Result2 as Result
import kotlinx.coroutines.launch

/**
 * addCreditCardUseCase and analyticsTracker are internal rather than private and are not
 * referenced in this class body, so other code in the module can reach them.
 */
@Suppress("NAME_SHADOWING")
class AddCreditCardViewModel(private val getCachedCustomerUseCase: GetCachedCustomerUseCase,
                             internal val addCreditCardUseCase: AddCreditCardUseCase,
                             private val postalCodeUseCase: GetPostalCodeByUserLocationUseCase,
                             internal val analyticsTracker: OrderEventSender,
                             private val settings: AppSettings,
): BaseViewModel<AddCreditCardStore.AddCreditCardIntent, AddCreditCardStore.ViewState, AddCreditCardStore.AddCreditCardEffect>(), AddCreditCardStore {


    /**
     * Runs on construction, so the customer load starts before the view sends any intent.
     */
    init {
        getCustomer()
    }

    /**
     * Scanned card numbers and consent changes need no use case: they are wrapped in
     * Result.Success at once and handed to applyResult without launching a coroutine.
     */
    override fun handleEvent(intent: AddCreditCardIntent): Unit = when (intent) {
        is AddCreditCardIntent.OnAddCreditCardDataIntent -> onAddCreditCard(intent.creditCardData)
        is AddCreditCardIntent.OnCreditCardScannedIntent -> applyResult(
            Result.Success(
                CreditCardScannedResult(
                    intent.cardNumber
                )
            )
        )

        is AddCreditCardIntent.OnPersonalInfoConsentIntent -> applyResult(
            Result.Success(
                PersonalInfoConsentResult(
                    intent.isConsented
                )
            )
        )
        // OnLoadIntent leaves the state unchanged, because toViewState ignores Idle, but toEffect
        // yields ShowSuccessEffect for it.
        AddCreditCardIntent.OnLoadIntent -> applyResult(Result.Success(Idle))
        // Back starts the location-based postal code lookup; its outcome becomes
        // GetPostalCodeResultEffect or one of the location error texts in toEffect.
        AddCreditCardIntent.OnBackIntent -> onGetPostalCode()
        // Submit maps to Cleared, which turns isLoading off and yields ResetEffect.
        AddCreditCardIntent.OnSubmitIntent -> applyResult(Result.Success(Cleared))
    }

    override fun toViewState(result: Result<*>): AddCreditCardStore.ViewState {
        // Building on the current state means a Result changes only the fields its branch copies;
        // when no state exists yet, the consent flag and statement URL are seeded from settings.
        var viewState = viewState.value ?: AddCreditCardStore.ViewState(
            personalInfoConsentViewState = PersonalInfoConsentView.ViewState(
                isConsentChecked = settings.isConsentChecked,
                statementUrl = settings.statementUrl
            )
        )
        // Loading sets isLoading to true, while Error and several Success branches set it back to
        // false, so the spinner follows the latest Result.
        when (result) {
            is Result.Success<*> -> when (val data = result.data) {
                is GetCachedCustomerResult -> viewState = viewState.copy(customer = data.customer)
                is CreditCardScannedResult -> { /* ignore  */ }
                is AddCreditCardResult -> viewState = viewState.copy(isLoading = false)
                is GetPostalCodeResult -> viewState = viewState.copy(isLoading = false)
                is PersonalInfoConsentResult -> {
                    // A consent change sets the checked flag and also marks the consent valid,
                    // replacing any earlier false isConsentValid.
                    viewState = viewState.copy(
                        personalInfoConsentViewState = viewState.personalInfoConsentViewState
                            .copy(
                                isConsentChecked = data.isConsented,
                                isConsentValid = true
                            )
                    )
                }
                // Idle and CreditCardScannedResult leave the state untouched; any Success data
                // type without a branch here throws IllegalArgumentException, so every new result
                // class needs one.
                Idle -> { /* ignore  */ }
                Cleared -> viewState = viewState.copy(isLoading = false)
                else -> throw IllegalArgumentException("Success is not handled for data = $data")

            }
            is Result.Error -> viewState = viewState.copy(isLoading = false)
            is Result.Loading -> viewState = viewState.copy(isLoading = true)
        }
        return viewState
    }

    /**
     * Returns null when no branch assigns an effect, as with Loading or with Success data such as
     * GetCachedCustomerResult and PersonalInfoConsentResult.
     */
    override fun toEffect(result: Result<*>): AddCreditCardEffect? {
        var effect: AddCreditCardEffect? = null
        when (result) {
            is Result.Error -> when (val exception = result.exception) {
                is AddCreditCardUseCase.ChangedPaymentProcessorException ->
                    effect = ChangedPaymentProcessorEffect(exception.paymentProcessor)
                is ServerException ->
                    effect = ErrorEffect(exception.errorDescription)
                is ConnectionException ->
                    effect = DismissEffect
                is LocationPermissionNotGrantedException -> {
                    // Location failures use fixed string resources instead of the exception's own
                    // message.
                    val text = ResourceTextMessage(R.string.mgn_error_msg_location_permission_not_granted, emptyList()).toString()
                    effect = ErrorEffect(text)
                }
                is GetPostalCodeException -> {
                    val text = ResourceTextMessage(R.string.mgn_error_msg_user_location_not_received, emptyList()).toString()
                    effect = ErrorEffect(text)
                }
                is LocationServiceNotEnabledException -> {
                    val text = ResourceTextMessage(R.string.mgn_error_msg_location_service_not_enabled, emptyList()).toString()
                    effect = ErrorEffect(text)
                }
                else -> {
                    // Any other exception uses its localizedMessage when that is non-null;
                    // otherwise it uses the generic unknown-error resource.
                    val error = exception.localizedMessage?.let { CharSequenceTextMessage(it) }
                        ?: ResourceTextMessage(R.string.mgn_error_msg_unknown_error)
                    effect = ErrorEffect(error.toString())
                }
            }
            is Result.Success<*> -> when (val data = result.data) {
                is AddCreditCardResult -> {
                    // Keeps only the last four characters: "4111111111111111" gives "1111", while
                    // a null number or one of four characters or fewer gives null.
                    val card = data.creditCardData.cardNumber?.takeIf{it.length > 4}?.let {it.substring(it.length - 4)}
                    effect = OnCreditCardAddedEffect(card)
                }
                Idle -> effect = ShowSuccessEffect
                is GetPostalCodeResult -> effect = GetPostalCodeResultEffect(data.postalCode)
                is CreditCardScannedResult -> effect = FillCreditCardNumberEffect(data.cardNumber)
                Cleared -> effect = ResetEffect
            }
            is Result.Loading -> Unit
        }
        return effect
    }

    /**
     * Every value the cached-customer flow emits is applied; a Success fills customer in the
     * state.
     */
    private fun getCustomer() {
        viewModelScope.launch {
            getCachedCustomerUseCase(Unit).collect { applyResult(it) }
        }
    }

    /**
     * Runs the suspending addCreditCard in viewModelScope, so it is cancelled when the view model
     * is cleared.
     */
    private fun onAddCreditCard(creditCardData: CreditCardData) {
        viewModelScope.launch {
            addCreditCard(creditCardData)
        }
    }

    /**
     * Each call launches a new collection, so repeated back intents run lookups side by side and
     * the results of all of them are applied.
     */
    private fun onGetPostalCode() {
        viewModelScope.launch {
            postalCodeUseCase(Unit).collect { applyResult(it) }
        }
    }

    object Idle


    private object Cleared

    /**
     * Success payloads for locally handled intents; toViewState and toEffect branch on these
     * types.
     */
    data class PersonalInfoConsentResult(val isConsented: Boolean)
    data class CreditCardScannedResult(val cardNumber: String)

}
