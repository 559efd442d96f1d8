/*
 * Returns the app component's GiftCardListViewModel for whatever class is requested. It is correct
 * only when asked for that type, since the unchecked cast hides a mismatch until use.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ScanAndPayViewModelFactory(fragment: ScanAndPayFragment) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val app: SharedApplication = SharedApplication.INSTANCE
        val viewModel = app.appComponent.giftCardListViewModel()
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
