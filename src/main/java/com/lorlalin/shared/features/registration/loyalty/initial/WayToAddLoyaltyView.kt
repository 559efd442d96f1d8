/*
 * Declares the selector page's contract: the state it renders and the click events it emits. Both
 * are typed through ViewModelContract.
 */
package com.lorlalin.shared.features.registration.loyalty.initial

import app.viewmodel.ViewModelContract
import com.lorlalin.shared.features.registration.loyalty.LoyaltyCardContract

interface WayToAddLoyaltyView : ViewModelContract<WayToAddLoyaltyView.ViewState, WayToAddLoyaltyView.UiEvent> {

    /**
     * Defaults mean not loading, both options offered and no image.
     */
    data class ViewState(
        val isLoading: Boolean = false,
        val onlyAllowToInputExistingCard: Boolean = false,
        val cardImg: String = "",
    )

    /**
     * Being sealed, these are the only events the presenter must handle.
     */
    sealed class UiEvent {
        object GenerateCardClicked : UiEvent()
        object AddExistingCardClicked : UiEvent()
    }
}

/** Renders the loyalty store's state, which the presenter observes, as this page's state. */
fun WayToAddLoyaltyView.render(state: LoyaltyCardContract.ViewState) =
    render(WayToAddLoyaltyView.ViewState(state.isLoading, state.onlyAllowToInputExistingCard, state.cardImg))
