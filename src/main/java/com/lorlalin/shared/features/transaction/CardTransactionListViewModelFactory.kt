/*
 * Supplies the transaction list view model to ViewModelProvider by asking the application's
 * appComponent to create it, then casts the result unchecked to whatever T is requested.
 */
package com.lorlalin.shared.features.transaction

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class CardTransactionListViewModelFactory(fragment: CardTransactionListBottomSheetDialogFragment) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
       return  (SharedApplication.INSTANCE.appComponent
            .createCardTransactionListViewModel() as T)
    }
}
