package com.lorlalin.shared.features.registration.loyalty.initial

import app.viewmodel.ViewModelContract

interface WayToAddLoyaltyView : ViewModelContract<WayToAddLoyaltyView.ViewState, WayToAddLoyaltyView.UiEvent> {

    /**
     * Defaults offer both ways to add a card, show no loading and load no image.
     */
    data class ViewState(
        val isLoading: Boolean = false,
        val onlyAllowToInputExistingCard: Boolean = false,
        val cardImg: String = "",
    )

    sealed class UiEvent {
        object GenerateCardClicked : UiEvent()
        object AddExistingCardClicked : UiEvent()
    }
}
