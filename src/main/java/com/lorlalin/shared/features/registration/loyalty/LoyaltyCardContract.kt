/*
 * Declares the loyalty-card sign-up screen's contract: the events the screen sends in, the one
 * ViewState it renders, and one-off effects such as errors, navigation and the card scanner.
 * Events enter through handleEvent, and a state change is described as an UpdateViewStateResult
 * carrying a whole ViewState. The default methods at the end let callers send fixed events without
 * building them.
 */
package com.lorlalin.shared.features.registration.loyalty

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.features.registration.signup.CustomerSignUpData
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface LoyaltyCardContract : ViewModelContract<LoyaltyCardContract.Event, LoyaltyCardContract.ViewState, LoyaltyCardContract.Effect> {
    sealed class Event {
        data class OnInit(val signUpData: CustomerSignUpData) : Event()
        data class OnSignUpEventEvent(val isSubscribe: Boolean) : Event()
        object OnBackPressedEvent : Event()
        object OnBackToLoginEvent : Event()
        object OnSkipClickedEvent : Event()
        object OnSubmitClickedEvent : Event()
        data class OnCardNumberScannedEvent(val number: String) : Event()
        data class OnAddExistingLoyaltyCardNumberEvent(val cardNumber: String) : Event()
    }

    /**
     * Its only subtype holds a complete ViewState, so an update replaces the state rather than
     * patching fields.
     */
    sealed class Result {
        data class UpdateViewStateResult(val viewState: ViewState) : Result()
    }

    /**
     * All fields have defaults, so ViewState() is the starting state.
     */
    data class ViewState(
        val isLoading: Boolean = false,
        val loyaltyCardNumber: String = "",
        val isCardNumberValid: Boolean = true,
        val paymentCardProgram: PaymentCardProgram? = null,
        val cardNumberLengths: Set<Int> = setOf(16),
        val onlyAllowToInputExistingCard: Boolean = false,
        val cardImg: String = ""
    )

    /**
     * One-shot actions for the screen, kept apart from ViewState, which is only the data to
     * render.
     */
    sealed class Effect {
        data class ErrorEffect(val textMessage: TextMessage) : Effect()
        object ClearFormEffect : Effect()
        object NavigateBackEffect : Effect()
        object ShowCardScannerEffect : Effect()
        object HideKeyboardEffect : Effect()
        data class NavigateToMainPageEffect(val processingMessage: String?) : Effect()
        data class ShowTermsAndConditionEffect(val url: String) : Effect()
    }

    // The pages' actions, as the store's events: an existing card opens the number page, a generated
    // card goes to the terms with no number, the terms link opens the terms' URL, and the terms
    // page's button signs the customer up.
    fun startInputtingExistingCard() = handleEvent(Event.OnBackPressedEvent)

    fun saveGeneratedCardToAccount() = handleEvent(Event.OnSubmitClickedEvent)

    fun onTermsClicked() = handleEvent(Event.OnBackToLoginEvent)

    /**
     * The subscribe flag goes inside the event, since ViewState has no field for it.
     */
    fun onSignUp(isSubscribe: Boolean) = handleEvent(Event.OnSignUpEventEvent(isSubscribe))
}
