/*
 * Turns view Action2 events into calls on the controller holder's processor, and only an add-card
 * click is mapped.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.lifecycle.Observer

class ActionResultObserver(private val controller: CardSettingsController) : Observer<CardSettingsView.Action2> {
    override fun onChanged(action: CardSettingsView.Action2) {
        when (action) {
            is CardSettingsView.Action2.AddCardActionClickedEvent ->
                controller.holder.processor(CardSettingsAction.GotoAddNewCard(action.program))
            else -> {}
        }
    }
}
