package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

/**
 * Ignores both the dialog and the requested class. It returns the app component's add-money view
 * model, cast unchecked to whatever type is asked for.
 */
class AddMoneyViewModelFactory(dialog: AddMoneyDialog) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return SharedApplication.INSTANCE.appComponent.addMoneyViewModel() as T
  }
}
