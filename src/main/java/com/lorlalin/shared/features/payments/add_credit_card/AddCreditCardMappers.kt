/*
 * Plain lambdas that translate between the add-card store and its surroundings: store effects
 * become dialog outputs, scan results and view events become store intents, one view event skips
 * the store and becomes an output directly, and store state becomes the view's model. Every mapper
 * except the view-state one returns null for any input it has no counterpart for.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardEffect
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardIntent
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardView.AddCreditCardViewEvent
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.presentation.text.create

val addCreditCardEffectToOutput: (AddCreditCardEffect?) -> CreditCardEvent? = { effect ->
    when (effect) {
        is AddCreditCardEffect.ErrorEffect -> CreditCardEvent.ShowOtherError(effect.message.create())
        is AddCreditCardEffect.OnCreditCardAddedEffect -> CreditCardEvent.CreditCardAdded(effect.last4digits)
        // ResetEffect makes the dialog report dismissal and close, while DismissEffect leads to
        // the no-internet dialog.
        AddCreditCardEffect.ResetEffect -> CreditCardEvent.Dismissed
        AddCreditCardEffect.DismissEffect -> CreditCardEvent.Cancelled
        is AddCreditCardEffect.ChangedPaymentProcessorEffect -> CreditCardEvent.ShowChangedPaymentProcessorError(effect.paymentProcessor)
        // Success does not close the form; it becomes Completed, which the dialog answers by
        // starting the camera scan flow.
        AddCreditCardEffect.ShowSuccessEffect -> CreditCardEvent.Completed
        else -> null
    }
}

val addCreditCardInputToEvent: (CardScanEvent?) -> AddCreditCardIntent? = { input ->
    when (input) {
        is CardScanEvent.CardScanResult -> AddCreditCardIntent.OnCreditCardScannedIntent(cardNumber = input.cardNumber)
        // A null input maps to null; the when covers every case without an else.
        null -> null
    }
}

val addCreditCardViewEventToEvent: (AddCreditCardViewEvent?) -> AddCreditCardIntent? = { viewEvent ->
    when (viewEvent) {
        is AddCreditCardViewEvent.AddCreditCardButtonClickedEvent -> AddCreditCardIntent.OnAddCreditCardDataIntent(viewEvent.data)
        // The closing view events cross over: OnDismissedEvent submits, and OnCloseEvent goes
        // back.
        AddCreditCardViewEvent.OnDismissedEvent -> AddCreditCardIntent.OnSubmitIntent
        AddCreditCardViewEvent.OnCloseEvent -> AddCreditCardIntent.OnBackIntent
        else -> null
    }
}

val addCreditCardViewEventToOutput: (AddCreditCardViewEvent) -> CreditCardEvent? = { viewEvent ->
    when (viewEvent) {
        // A scan click bypasses the store and becomes Loading, which the dialog answers with the
        // location permission check.
        AddCreditCardViewEvent.OnScanClickedEvent -> CreditCardEvent.Loading
        else -> null
    }
}

/**
 * A null state still gives a model, not loading and with a default consent state, so the view
 * always has something to render.
 */
val addCreditCardViewStateToModel: (AddCreditCardStore.ViewState?) -> AddCreditCardView.Model = { state ->
    AddCreditCardView.Model(
        isLoading = state?.isLoading ?: false,
        personalInfoConsentViewState = state?.personalInfoConsentViewState ?: PersonalInfoConsentView.ViewState()
    )
}
