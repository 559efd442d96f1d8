/*
 * Function values that translate between the card settings layers: view state to the view model,
 * view actions to contract events or outputs, external state input to contract events, and
 * contract effects to outward actions. Each mapper is a stateless lambda, so calls can come in any
 * order. The three mappers with a nullable parameter return null for null input, so callers can
 * pass optional values straight through.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

/**
 * Copies the loading flag, card and barcode visibility field for field, with nothing derived or
 * defaulted.
 */
val editGiftCardViewStateToModel: (CardSettingsContract.ViewState) -> CardSettingsView.Model = { viewState ->
    CardSettingsView.Model(
        isLoading = viewState.isLoading,
        card = viewState.card,
        isBarCodeVisible = viewState.isBarCodeVisible
    )
}

/**
 * Actions that carry a payload (the details url and the add-card program) give null, so the
 * contract gets no event for them. Each parameterless action maps to one fixed contract event.
 */
val editGiftCardViewEventToEvent: (CardSettingsView.Action2?) -> CardSettingsContract.Event? = { event ->
    when (event) {
        is CardSettingsView.Action2.OnBtnCardDetailsClickedEvent -> {
            null
        }
        is CardSettingsView.Action2.AddCardActionClickedEvent -> {
            null
        }
        CardSettingsView.Action2.BackClickedEvent -> CardSettingsContract.Event.RefreshRequestedEvent
        CardSettingsView.Action2.DeleteClickedEvent -> CardSettingsContract.Event.AutoReloadToggledEvent
        CardSettingsView.Action2.EditClickedEvent -> CardSettingsContract.Event.DeleteCancelledEvent
        CardSettingsView.Action2.ReloadClickedEvent -> CardSettingsContract.Event.BackClickedEvent
        CardSettingsView.Action2.RetryClickedEvent -> CardSettingsContract.Event.EditClickedEvent
        CardSettingsView.Action2.ToolbarBackClickedEvent -> CardSettingsContract.Event.CardActionsClickedEvent
        null -> null
    }
}

/**
 * Only the card-details action becomes an output, and its url is carried over unchanged. Every
 * other action gives null.
 */
private val editGiftCardViewEventToOutput: (CardSettingsView.Action2) -> CardSettingsAction? = { event ->
    when (event) {
        is CardSettingsView.Action2.OnBtnCardDetailsClickedEvent -> {
            CardSettingsAction.OnBtnCardDetailsClicked(event.url)
        }
        else -> {
            null
        }
    }
}

/**
 * Initial and Reset map to fixed events. CardLoaded forwards its card, and AutoReloadStateChanged
 * copies all five of its fields by name. The when has no else branch, so each new state type needs
 * a branch here before this compiles.
 */
val editGiftCardInputToEvent: (CardSettingsState?) -> CardSettingsContract.Event? = { input ->
    when (input) {
        CardSettingsState.Initial -> {
            CardSettingsContract.Event.BackClickedEvent
        }
        CardSettingsState.Reset -> {
            CardSettingsContract.Event.DeleteConfirmedEvent
        }
        is CardSettingsState.CardLoaded -> {
            CardSettingsContract.Event.CardLoadedEvent(input.card)
        }
        is CardSettingsState.AutoReloadStateChanged -> {
            // Named arguments keep cardId, reloadAmount, balanceThreshold and vaultId from being
            // swapped if the constructor order changes.
            CardSettingsContract.Event.AutoReloadStateChangedEvent(
                cardId = input.cardId,
                isEnabled = input.isEnabled,
                reloadAmount = input.reloadAmount,
                balanceThreshold = input.balanceThreshold,
                vaultId = input.vaultId
            )
        }
        null -> null
    }
}

/**
 * Card, message and cardChanged payloads pass into the matching actions unchanged. Navigation
 * effects become Goto actions, and the lonely-card effect keeps both its card and cardAction.
 */
val editGiftCardEffectToOutput: (CardSettingsContract.Effect?) -> CardSettingsAction? = { effect ->
    when (effect) {
        is CardSettingsContract.Effect.CloseEffect -> {
            CardSettingsAction.Close(effect.cardChanged)
        }
        is CardSettingsContract.Effect.ErrorEffect -> {
            CardSettingsAction.ShowError(effect.message)
        }
        is CardSettingsContract.Effect.GotoCardHistoryEffect -> {
            CardSettingsAction.GotoCardHistory(effect.card)
        }
        is CardSettingsContract.Effect.GotoLoadMoneyEffect -> {
            CardSettingsAction.GotoLoadMoney(effect.card)
        }
        is CardSettingsContract.Effect.GotoSetupAutoReloadEffect -> {
            CardSettingsAction.GotoSetupAutoReload(effect.card)
        }
        is CardSettingsContract.Effect.GotoTransferMoneyEffect -> {
            CardSettingsAction.GotoTransferMoney(effect.card)
        }
        is CardSettingsContract.Effect.LonelyCardActionEffect -> {
            CardSettingsAction.LonelyCardAction(effect.card, effect.cardAction)
        }
        // The card-details effect has no outward counterpart and yields Idle rather than null.
        CardSettingsContract.Effect.ShowCardDetailsEffect -> {
            CardSettingsAction.Idle
        }
        is CardSettingsContract.Effect.ShowDeleteConfirmationEffect -> {
            CardSettingsAction.ShowDeleteConfirmationDialog(effect.card)
        }
        null -> null
    }
}
