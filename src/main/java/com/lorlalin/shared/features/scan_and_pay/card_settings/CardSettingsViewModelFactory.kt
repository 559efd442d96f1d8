/*
 * Supplies the card settings view model from the application component whenever a
 * ViewModelProvider asks for one.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class CardSettingsViewModelFactory(dialog: EditGiftCardDialog) : ViewModelProvider.Factory {
    /**
     * The unchecked cast assumes modelClass is the card settings view model type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun<T: ViewModel> create(modelClass: Class<T>): T =
        SharedApplication.INSTANCE.appComponent.getCardSettingsViewModel() as T
}
