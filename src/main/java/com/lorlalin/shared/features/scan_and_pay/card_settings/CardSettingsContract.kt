/*
 * Defines the card settings screen's view model contract in three parts: the events the screen
 * sends in, the one-shot effects sent back for navigation, dialogs and errors, and the state it
 * renders. It extends ViewModelContract, typed on these three nested types. It also exposes
 * viewState and effects again under two more names.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import com.lorlalin.shared.data.network.model.PaymentCardAction
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.presentation.ViewModelContract
import java.util.UUID

interface CardSettingsContract : ViewModelContract<CardSettingsContract.Event, CardSettingsContract.ViewState, CardSettingsContract.Effect> {

    // The names the card settings binding observes the states and effects under.
    val alertResults get() = viewState
    val actions get() = effects

    sealed class Event {
        object ScreenOpenedEvent : Event()
        data class AutoReloadStateChangedEvent(val cardId: Int, val isEnabled: Boolean, val reloadAmount: Double, val balanceThreshold: Double, val vaultId: Int) : Event()
        object RefreshRequestedEvent : Event()
        data class CardLoadedEvent(val card: CustomerCard) : Event()
        object BackClickedEvent : Event()
        object EditClickedEvent : Event()
        object DeleteConfirmedEvent : Event()
        object DeleteCancelledEvent : Event()
        object CardActionsClickedEvent : Event()
        /**
         * The card is nullable, so this event can be sent before any card is known.
         */
        data class ShowLoyaltyCardEvent(val card: CustomerCard?) : Event()
        object AutoReloadToggledEvent : Event()
        data class ViewCreatedEvent(val card: CustomerCard, val invokedSource: GiftCardDetailsInvokedSource) : Event()
    }

    sealed class Effect {
        data class LonelyCardActionEffect(val card: CustomerCard, val cardAction: PaymentCardAction?) : Effect()

        /**
         * cardChanged tells the screen being closed whether the card was changed while this screen
         * was open.
         */
        data class CloseEffect(val cardChanged: Boolean) : Effect()
        data class GotoTransferMoneyEffect(val card: CustomerCard) : Effect()
        data class GotoLoadMoneyEffect(val card: CustomerCard) : Effect()
        data class GotoCardHistoryEffect(val card: CustomerCard) : Effect()
        data class GotoSetupAutoReloadEffect(val card: CustomerCard) : Effect()
        object ShowCardDetailsEffect : Effect()

        data class ErrorEffect(val message: String) : Effect()
        data class ShowDeleteConfirmationEffect(val card: CustomerCard) : Effect()
    }

    /**
     * The uuid default is evaluated at each construction, so two states built separately with the
     * same fields still differ under data-class equals. copy() passes the existing uuid through
     * unless it is given a new one.
     */
    data class ViewState(
        val card: CustomerCard? = null,
        val edited: Boolean = false,
        val isLoading: Boolean = false,
        var uuid: String = UUID.randomUUID().toString(),
        val isBarCodeVisible: Boolean = false,
        val redeemedPoints: Double = 0.0,
    )
}
