/*
 * Declares the view state and events for the checkout notes field under ViewModelContract. Its
 * only event carries the full notes text on each change.
 */
package com.lorlalin.shared.features.checkout

import app.viewmodel.ViewModelContract

interface AdditionalNotesContract : ViewModelContract<AdditionalNotesContract.CheckoutAdditionalNotesViewState, AdditionalNotesContract.AdditionalNotesEvent> {
    data class CheckoutAdditionalNotesViewState(
        val isEnabled: Boolean,
        val isVisible: Boolean,
        val maxLength: Int
    )

    sealed class AdditionalNotesEvent {
        data class OrderNotesChangedEvent(val notes: String) : AdditionalNotesEvent()
    }
}
