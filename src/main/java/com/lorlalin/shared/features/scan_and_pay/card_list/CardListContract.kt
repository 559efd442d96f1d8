/*
 * Declares the card list screen's contract as a ViewModelContract over three nested types. Event
 * is the input, ViewState is the screen state, and Effect is the output that carries navigation
 * targets, details and error messages.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.data.ui.Reward
import com.lorlalin.shared.data.ui.RewardsAndOffers
import com.lorlalin.shared.presentation.ViewModelContract

interface CardListContract : ViewModelContract<CardListContract.Event, CardListContract.ViewState, CardListContract.Effect> {

    /**
     * Every field has a default, so ViewState() gives a non-loading state with no cards, no
     * current card and every flag off.
     */
    data class ViewState(
        val isLoading: Boolean = false,
        val cards: List<CustomerCard> = emptyList(),
        val currentCard: CustomerCard? = null,
        val showProgramExplanation: Boolean = false,
        val hasCardActions: Boolean = false,
        val rewardsAndOffers: RewardsAndOffers? = null,
        val showLoyaltyTermsAndConditionsBanner: Boolean = false
    )

    /**
     * Events without a payload are singleton objects, and events with a payload are data classes,
     * so two events with equal fields compare equal.
     */
    sealed class Event {
        object OnResumeEvent : Event()
        object OnBackPressedEvent : Event()
        object OnRefreshRequestedEvent : Event()
        object OnRetryEvent : Event()
        data class CardClicked(val card: CustomerCard) : Event()
        data class MenuClicked(val card: CustomerCard) : Event()
        /**
         * Unlike CardClicked and SelectCurrentCard, the card here may be null.
         */
        data class Refresh(val card: CustomerCard?) : Event()
        data class OnInit(val flowData: ScanAndPayFragment.ScanAndPayFlowData?) : Event()
        data class SelectCurrentCard(val card: CustomerCard) : Event()
        data class ShowOfferDetailsEvent(val item: GiftCardListDetailViewImpl.ListItem?) : Event()
        /**
         * The reload amount and the balance threshold are Doubles, and the card and vault are
         * given by Int ids, not by a CustomerCard.
         */
        data class AutoReloadStateChangedEvent(
            val cardId: Int,
            val isEnabled: Boolean,
            val reloadAmount: Double,
            val balanceThreshold: Double,
            val vaultId: Int
        ) : Event()
        data class CardTransactionsClicked(val card: CustomerCard) : Event()
    }

    sealed class Effect {
        object NavigateBackEffect : Effect()
        data class AddCardEffect(val programs: List<PaymentCardProgram>, val customerCards: List<CustomerCard>) : Effect()
        data class ShowOfferDetailsEffect(val offer: Offer) : Effect()
        data class ShowRewardsDetailsEffect(val reward: Reward) : Effect()
        data class ShowLoyaltyProgramExplanationEffect(val url: String): Effect()
        data class ErrorEffect(val message: String): Effect()
        data class OpenCardSettingsEffect(val card: CustomerCard) : Effect()
        data class OpenCardTransactionsEffect(val card: CustomerCard) : Effect()
        /**
         * This is a singleton effect, separate from the isLoading flag in ViewState.
         */
        object ShowLoadingEffect : Effect()
    }
}
