/*
 * Supplies the add-card store to ViewModelProvider: create ignores modelClass and casts whatever
 * the application component's addCreditCardStore() returns to the requested type.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

internal class AddCreditCardViewModelFactory(dialog: AddCreditCardDialog) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SharedApplication.INSTANCE.appComponent.addCreditCardStore() as T
    }
}
